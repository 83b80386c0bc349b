/*
 * Pages search-result hotels in a ViewPager, building each page from the same list-item layout
 * with image, name, region, stars, and the first price and board code of its holiday. The hotel
 * array holds n+2 entries, with copies of the last and first hotels placed before and after the
 * real ones. Display lookups use resultObject, while tapping a page looks the hotel up again in
 * originalSearchResult from InitialDataParser, so the shown result may be a subset such as a
 * filtered one. A tap writes the chosen hotel, room and board into the shared selected-room data,
 * then replaces the content frame with a details fragment on the back stack.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Fragments.Fragment_SearchResultDetails;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

public class ResultListAdapter2 extends PagerAdapter {

	/**
	 * Static, yet replaced by each new adapter and by reloadImages, so the newest instance's
	 * client serves all of them.
	 */
	private static AsyncHttpClient client;
	private static Bitmap[] imageCache = null;

	private Data_SearchResultAccomodations[] accomodations;
	/**
	 * resultObject drives what is shown; originalSearchResult drives the positions and room ids
	 * used when a page is tapped.
	 */
	private Data_SearchResultData resultObject, originalSearchResult;
	private Context context;
	private Data_SearchResultHolidays[] holidays;
	private Typeface oswaldRegularFont, oswaldBoldFont, ptsansBold, ptsansRegular;
	private Activity_SearchResult parentActivity;
	private Data_SearchData searchData;
	/**
	 * Shared object from InitialDataParser; page clicks write the selection into it rather than
	 * into a copy.
	 */
	private Data_SelectedRoomDatas selectedRoomData;

	/**
	 * Needs at least one accommodation: with none, the padding reads index -1 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ResultListAdapter2(Context c, Activity_SearchResult parentActivity,
			Data_SearchResultData resultObject, Data_SearchData searchData) {

		this.context = c;
		this.resultObject = resultObject;
		originalSearchResult = InitialDataParser.getSearchResult();
		// Pad with the last item at the front and the first item at the end so the pager can wrap around
		accomodations = new Data_SearchResultAccomodations[this.resultObject
				.getAccommodations().length + 2];

		// With hotels [A, B, C] the array becomes [C, A, B, C, A] and getCount returns 5.
		accomodations[0] = this.resultObject.getAccommodations()[this.resultObject
				.getAccommodations().length - 1];
		accomodations[accomodations.length - 1] = this.resultObject
				.getAccommodations()[0];
		this.selectedRoomData = InitialDataParser.getSelectedRoomDatas();

		for (int i = 0; i < this.resultObject.getAccommodations().length; i++) {
			accomodations[i + 1] = this.resultObject.getAccommodations()[i];
		}

		this.holidays = this.resultObject.getHolidays();

		client = new AsyncHttpClient();
		client.setTimeout(30000);

		imageCache = new Bitmap[accomodations.length + 2];

		this.parentActivity = parentActivity;
		this.searchData = searchData;
		oswaldBoldFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Oswald-Bold.ttf");
		oswaldRegularFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Oswald-Regular.ttf");
		ptsansBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Bold.ttf");
		ptsansRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Regular.ttf");
	}

	/**
	 * Rebuilds the padded array the same way as the constructor, e.g. [A, B] becomes [B, A, B, A];
	 * it does not notify the pager, which setResulObject does after calling it.
	 */
	public void reloadImages(Data_SearchResultData newData) {
		this.resultObject = newData;
		this.accomodations = new Data_SearchResultAccomodations[this.resultObject
				.getAccommodations().length + 2];

		accomodations[0] = this.resultObject.getAccommodations()[this.resultObject
				.getAccommodations().length - 1];
		accomodations[accomodations.length - 1] = this.resultObject
				.getAccommodations()[0];

		for (int i = 0; i < this.resultObject.getAccommodations().length; i++) {
			accomodations[i + 1] = this.resultObject.getAccommodations()[i];
		}
		this.holidays = this.resultObject.getHolidays();

		client = new AsyncHttpClient();
		client.setTimeout(30000);

		imageCache = new Bitmap[accomodations.length];
	}

	@Override
	public int getCount() {

		return accomodations.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself as the key, so identity is the whole check.
		return view == object;
	}

	/**
	 * Pages are not recycled; each removed view is dropped and a later visit inflates a new one.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View row;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the root's layout_ attributes are not applied; the pager
		// supplies its own params when the view is added.
		row = inflater.inflate(R.layout.search_result_list_item, null, false);

		ImageView imageview = (ImageView) row.findViewById(R.id.hotel_image);

		ProgressBar pbar = (ProgressBar) row.findViewById(R.id.progressBar1);
		final LinearLayout image_bg = (LinearLayout) row
				.findViewById(R.id.hotel_image_bg);
		image_bg.setVisibility(View.VISIBLE);
		final TextView image_bg_lbl = (TextView) row
				.findViewById(R.id.hotel_image_bg_lbl);
		pbar.setVisibility(View.VISIBLE);
		// Final alias so the anonymous Picasso callback can reach the progress bar.
		final ProgressBar pbar_for_error = pbar;

		String imageurl = accomodations[position].getImageURL();

		// The overlay is hidden only on success; on error it stays, now showing the error text.
		Picasso.with(context).load(imageurl)
				.into(imageview, new com.squareup.picasso.Callback() {

					@Override
					public void onSuccess() {
						pbar_for_error.setVisibility(View.GONE);
						image_bg.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						pbar_for_error.setVisibility(View.GONE);
						image_bg_lbl.setText("Error loading image");
					}
				});

		TextView fromlabel = (TextView) row.findViewById(R.id.from_lbl);
		fromlabel.setTypeface(oswaldBoldFont);

		TextView pplabel = (TextView) row.findViewById(R.id.ppLabel);
		pplabel.setTypeface(oswaldBoldFont);

		TextView hotel_name = (TextView) row.findViewById(R.id.hotel_name);
		hotel_name.setTypeface(ptsansBold);
		hotel_name.setText(accomodations[position].getName());

		TextView region_name = (TextView) row.findViewById(R.id.hotel_region);
		region_name.setTypeface(ptsansRegular);
		String regionname = InitialDataParser
				.findRegionOrResortNameById(accomodations[position]
						.getRegionId());
		region_name.setText(regionname);

		ImageView star1 = (ImageView) row.findViewById(R.id.sr_star1);
		ImageView star2 = (ImageView) row.findViewById(R.id.sr_star2);
		ImageView star3 = (ImageView) row.findViewById(R.id.sr_star3);
		ImageView star4 = (ImageView) row.findViewById(R.id.sr_star4);
		ImageView star5 = (ImageView) row.findViewById(R.id.sr_star5);

		ImageView stars[] = new ImageView[5];
		stars[0] = star1;
		stars[1] = star2;
		stars[2] = star3;
		stars[3] = star4;
		stars[4] = star5;

		// Same rule as the list rows: a rating of 4 shows stars 1 to 4 and hides star 5.
		for (int i = 0; i < 5; i++) {

			if (i + 1 > accomodations[position].getStarRating()) {
				stars[i].setVisibility(View.GONE);

			}
			else {
				stars[i].setVisibility(View.VISIBLE);
			}

		}

		TextView holidayCost = (TextView) row.findViewById(R.id.holidaycost);
		holidayCost.setTypeface(oswaldBoldFont);

		TextView hotelBoardCodeLabel = (TextView) row
				.findViewById(R.id.hotel_barcode);
		hotelBoardCodeLabel.setTypeface(oswaldRegularFont);

		FrameLayout hotelBoardCodeBg = (FrameLayout) row
				.findViewById(R.id.hotel_barcode_bg);

		TextView poundSign = (TextView) row.findViewById(R.id.poundSign);

		Data_SearchResultHolidaysRoomOptions roomoptions = findHolidayByAccomId(accomodations[position]
				.getId());
		// No else branch is needed: each page is freshly inflated, so without a holiday the labels
		// keep their layout defaults rather than another hotel's values.
		if (roomoptions != null) {
			String price = Integer.toString((int) roomoptions.getHolidayCosts()[0]
					.getPerPersonCost());

			holidayCost.setText(price);

			String boardCode = roomoptions.getHolidayCosts()[0].getBoardCode();
			hotelBoardCodeLabel.setText(boardCode);

			hotelBoardCodeBg.setBackgroundColor(0xFFD2232A);
		}

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle args = new Bundle();
				// position is fixed when the page is built, but the array is read at click time,
				// so after reloadImages it indexes the new array.
				int accomId = accomodations[position].getId();
				args.putInt("selectedHotelId", accomId);
				Activity_SearchResult.setSelectedFragment(101);
				// pos is the hotel's index in the original result, which can differ from
				// position-1 when the shown result is a subset.
				int pos = Consts.findHotelPositionByAccomId(accomId,
						originalSearchResult);
				args.putInt("selectedHotelPosition", pos);
				originalSearchResult.getAccommodations()[pos].getName();

				selectedRoomData.setHotelId(accomId);
				selectedRoomData.setSelectedHotelPosition(pos);
				// Default room is the first room option of the hotel's holiday in the original
				// result; a filter match below overwrites it.
				selectedRoomData.setRoomId(Consts.findHolidayByAccomodationId(
						accomId, originalSearchResult).getRoomOptions()[0].getRoomIds());

				Data_Filter filterData = InitialDataParser.getFilter();
				if (filterData.isFilterActive()) {
					Data_SearchResultHolidays holiday = Consts
							.findHolidayByAccomodationId(accomId, originalSearchResult);

					// A board position is chosen only when the filter names at least one board
					// type.
					if (filterData.getBoardTypes().size() > 0) {
						selectedRoomData
								.setselectedBoardPosition(Consts
										.findBoardCodePosInHoliday(holiday));
					}

					// Select the first room option matching one of the filtered room types
					if (filterData.getRoomTypes().size() > 0) {
						// Filter room types are tried in their order, and within each the room
						// options in theirs, comparing against each option's first room: with
						// filter [Twin, Double] and options [Double, Twin], Twin matches at j=1,
						// so room position 1 is chosen.
						boolean foundOne = false;
						for (int i = 0; i < filterData.getRoomTypes().size(); i++) {
							for (int j = 0; j < holiday.getRoomOptions().length; j++) {

								if (Consts.findRoomIdByRoomType(
										(String) filterData.getRoomTypes().get(i),
										originalSearchResult) == holiday
										.getRoomOptions()[j].getRooms()[0].getRoomId()) {
									selectedRoomData
											.setRoomId(holiday.getRoomOptions()[j]
													.getRoomIds());

									selectedRoomData.setSelectedRoomPosition(j);
									foundOne = true;
									break;
								}
							}

							if (foundOne)
								break;
						}
					}
				}

				Fragment fragment = new Fragment_SearchResultDetails();
				fragment.setArguments(args);
				FragmentManager fragmentManager = parentActivity
						.getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// On the back stack, so Back returns from the details to this pager.
				ft.addToBackStack("searchResultDetails");
				ft.replace(R.id.content_frame, fragment).commit();

			}
		});
		((ViewPager) container).addView(row, 0);

		// The same view is the key that isViewFromObject compares against.
		return row;
	}

	/**
	 * Re-reads holidays from resultObject, then returns the first room option of the first holiday
	 * for this accommodation, or null when none matches.
	 */
	private Data_SearchResultHolidaysRoomOptions findHolidayByAccomId(
			int accomodationId) {
		this.holidays = this.resultObject.getHolidays();
		for (int i = 0; i < holidays.length; i++) {
			if (holidays[i].getAccommodationId() == accomodationId) {
				return holidays[i].getRoomOptions()[0];
			}
		}
		return null;
	}

	/**
	 * Downloads the image for the padded position and decodes it at half width and height in
	 * RGB_565, as in the list adapter.
	 */
	private void loadImage(final int position,
			final ImageView imageview, final ProgressBar pbar) {
		try {
			URL url = new URL(accomodations[position].getImageURL());

			final String[] allowedContentTypes = new String[] { "image/gif",
					"image/png", "image/jpeg", "image/*" };

			client.get(url.toExternalForm(), null,
					new BinaryHttpResponseHandler(allowedContentTypes) {
						@Override
						public void onSuccess(byte[] filedata) {
							if (filedata != null && filedata.length > 0) {

								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								opts.inSampleSize = 2;
								opts.inPreferredConfig = Bitmap.Config.RGB_565;
								Bitmap image = BitmapFactory.decodeByteArray(
										filedata, 0, filedata.length, opts);

								if (null != imageview) {
									imageview.setImageBitmap(image);
								}
								imageCache[position] = image;
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String content) {
							Log.e("ResultListAdapter", "error: " + content + " "
									+ error.getMessage());
							super.onFailure(statusCode, headers, error, content);
						}

						// Runs after success or failure, so the progress bar hides either way.
						@Override
						public void onFinish() {
							if (null != pbar)
								pbar.setVisibility(View.GONE);
							super.onFinish();
						}
					});
		}
		catch (MalformedURLException e) {

			e.printStackTrace();
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void setResulObject(Data_SearchResultData object) {
		// The pages are rebuilt with the wrap-around padding, as in the constructor.
		reloadImages(object);
		this.notifyDataSetChanged();
	}
}
