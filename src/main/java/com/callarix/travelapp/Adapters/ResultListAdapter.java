/*
 * Binds search-result hotels to list rows, each showing the hotel's image, name, region, star
 * count, and the first per-person price and board code of its matching holiday. Rows read from the
 * accommodation and holiday arrays taken from resultObject, and setResulObject swaps that object
 * and redraws the list. getView reuses rows through a ViewHolder that is also the Picasso target,
 * so an image that arrives later updates the holder's own views. Fonts are loaded from assets per
 * adapter, while the HTTP client is one static instance shared by every adapter.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

public class ResultListAdapter extends BaseAdapter {

	/**
	 * Static and created only when still null, so the first adapter builds it with a 30-second
	 * timeout and later adapters reuse it.
	 */
	private static AsyncHttpClient client;
	private static Bitmap[] imageCache = null;

	private Data_SearchResultAccomodations[] accomodations;
	private Data_SearchResultData resultObject;
	private Context context;
	private Data_SearchResultHolidays[] holidays;
	private Typeface oswaldRegularFont, oswaldBoldFont, ptsansBold, ptsansRegular;

	/**
	 * Screen size in pixels, read once by setResolution when the adapter is built.
	 */
	private int width, height;
	private float dpiScale;

	public ResultListAdapter(Context c, Data_SearchResultData resultObject) {

		this.context = c;
		this.resultObject = resultObject;
		this.accomodations = this.resultObject.getAccommodations();
		this.holidays = this.resultObject.getHolidays();

		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(30000);
		}

		oswaldBoldFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Oswald-Bold.ttf");
		oswaldRegularFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Oswald-Regular.ttf");
		ptsansBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Bold.ttf");
		ptsansRegular = Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Regular.ttf");

		// The context must be a FragmentActivity, since setResolution casts it; any other Context
		// makes this call throw ClassCastException.
		setResolution();
		// Density is pixels per dp, e.g. 2.0 means a 10 dp margin is 20 px.
		dpiScale = context.getResources().getDisplayMetrics().density;
	}

	private void setResolution() {
		Display display = ((FragmentActivity) context)
				.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	/**
	 * Re-reads both arrays from the current result object, picking up changes made to it in place;
	 * unlike setResulObject it does not call notifyDataSetChanged.
	 */
	public void reloadImages() {
		this.accomodations = this.resultObject.getAccommodations();
		this.holidays = this.resultObject.getHolidays();
	}

	private void cacheImages() {
		for (int i = 0; i < accomodations.length; i++) {
			String imageurl = accomodations[i].getImageURL();
			loadImage(imageurl, null, null, i);
		}
	}

	@Override
	public int getCount() {

		// One row per accommodation; holidays are not counted, only looked up per row.
		return accomodations.length;
	}

	@Override
	public Object getItem(int position) {

		return accomodations[position];
	}

	@Override
	public long getItemId(int position) {

		// Returns the hotel's own id rather than the position, so ids stay tied to hotels when the
		// array is replaced.
		return accomodations[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row;
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated against the parent for its layout params but not attached, since the
			// ListView adds the row itself.
			row = inflater.inflate(R.layout.search_result_list_item,
					parent, false);
			holder = new ViewHolder();

			holder.imageview = (ImageView) row.findViewById(R.id.hotel_image);
			holder.pbar = (ProgressBar) row.findViewById(R.id.progressBar1);
			holder.image_bg = (LinearLayout) row.findViewById(R.id.hotel_image_bg);
			holder.image_bg_lbl = (TextView) row.findViewById(R.id.hotel_image_bg_lbl);
			holder.fromlabel = (TextView) row.findViewById(R.id.from_lbl);
			holder.pplabel = (TextView) row.findViewById(R.id.ppLabel);
			holder.hotel_name = (TextView) row.findViewById(R.id.hotel_name);
			holder.region_name = (TextView) row.findViewById(R.id.hotel_region);
			holder.star1 = (ImageView) row.findViewById(R.id.sr_star1);
			holder.star2 = (ImageView) row.findViewById(R.id.sr_star2);
			holder.star3 = (ImageView) row.findViewById(R.id.sr_star3);
			holder.star4 = (ImageView) row.findViewById(R.id.sr_star4);
			holder.star5 = (ImageView) row.findViewById(R.id.sr_star5);
			holder.holidayCost = (TextView) row.findViewById(R.id.holidaycost);
			holder.hotelBoardCodeLabel = (TextView) row.findViewById(R.id.hotel_barcode);
			holder.hotelBoardCodeBg = (FrameLayout) row.findViewById(R.id.hotel_barcode_bg);
			holder.poundSign = (TextView) row.findViewById(R.id.poundSign);
			
			// The holder travels with the row, so a recycled row skips the findViewById lookups.
			row.setTag(holder);
		}
		else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}
		
		// A recycled row may still show the previous hotel's image or error label, so the loading
		// state is restored before the new request starts.
		holder.image_bg_lbl.setVisibility(View.VISIBLE);
		holder.image_bg_lbl.setText("Loading...");
		holder.image_bg.setVisibility(View.VISIBLE);
		holder.pbar.setVisibility(View.VISIBLE);

		String imageurl = accomodations[position].getImageURL();

		// Using the holder as target ties the request to the row; loading into the same holder
		// again replaces its earlier request, and the row's tag keeps the holder reachable while
		// Picasso holds it.
		Picasso.with(context).load(imageurl).into(holder);

		holder.fromlabel.setTypeface(oswaldBoldFont);
		holder.pplabel.setTypeface(oswaldBoldFont);

		holder.hotel_name.setTypeface(ptsansBold);
		holder.hotel_name.setText(accomodations[position].getName());
		holder.region_name.setTypeface(ptsansRegular);
		String regionname = InitialDataParser
				.findRegionOrResortNameById(accomodations[position]
						.getRegionId());
		holder.region_name.setText(regionname);
		ImageView stars[] = { holder.star1, holder.star2, holder.star3,
				holder.star4, holder.star5 };
		// Star i+1 shows only when the rating reaches it: a rating of 3 shows stars 1 to 3 and
		// hides stars 4 and 5.
		for (int i = 0; i < 5; i++) {

			if (i + 1 > accomodations[position].getStarRating()) {
				stars[i].setVisibility(View.GONE);

			}
			else {
				stars[i].setVisibility(View.VISIBLE);
			}

		}

		holder.holidayCost.setTypeface(oswaldBoldFont);
		holder.hotelBoardCodeLabel.setTypeface(oswaldRegularFont);

		// Null when no holiday in the current result has this hotel's accommodation id.
		Data_SearchResultHolidaysRoomOptions roomoptions = findHolidayByAccomId(accomodations[position]
				.getId());

		// With no matching holiday, the cost and board labels are emptied, so a recycled row shows
		// nothing of the hotel it showed before.
		if (roomoptions != null) {
			// Only the first cost of the first room option is shown; the int cast drops any
			// fraction, e.g. 499.99 becomes "499".
			String price = Integer.toString((int) roomoptions.getHolidayCosts()[0]
					.getPerPersonCost());
			holder.holidayCost.setText(price);
			String boardCode = roomoptions.getHolidayCosts()[0].getBoardCode();
			holder.hotelBoardCodeLabel.setText(boardCode);
			holder.hotelBoardCodeBg.setBackgroundColor(0xFFD2232A);
		} else {
			holder.holidayCost.setText("");
			holder.hotelBoardCodeLabel.setText("");
		}

		return row;
	}

	/**
	 * Re-reads the holidays from resultObject on each call, then scans in order and returns the
	 * first room option of the first holiday with a matching accommodation id, or null when none
	 * matches.
	 */
	private Data_SearchResultHolidaysRoomOptions findHolidayByAccomId(
			int accomodationId) {
		this.holidays = this.resultObject.getHolidays();
		Data_SearchResultHolidaysRoomOptions rt = null;
		for (int i = 0; i < holidays.length; i++) {
			if (holidays[i].getAccommodationId() == accomodationId) {
				rt = holidays[i].getRoomOptions()[0];
				break;
			}
		}
		return rt;
	}

	/**
	 * Downloads through the shared client and decodes at reduced size: inSampleSize 2 halves each
	 * side and RGB_565 uses 2 bytes per pixel, so an 800x600 image becomes 400x300 at 240,000
	 * bytes instead of 1,920,000.
	 */
	private void loadImage(String imageurl, final ImageView imageview, final ProgressBar pbar, final int position) {
		try {
			URL url = new URL(imageurl);

			final String[] allowedContentTypes = new String[] { "image/gif",
					"image/png", "image/jpeg", "image/*" };

			// The handler accepts only responses whose content type matches one of these entries;
			// others go to onFailure.
			client.get(url.toExternalForm(), null, new BinaryHttpResponseHandler(
					allowedContentTypes) {
				@Override
				public void onSuccess(byte[] filedata) {
					if (filedata != null && filedata.length > 0) {

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inPurgeable = true;
						opts.inInputShareable = true;
						opts.inSampleSize = 2;
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap image = BitmapFactory.decodeByteArray(filedata, 0,
								filedata.length, opts);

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

				// Runs after success or failure, so the progress bar hides in either case.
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

	/**
	 * Replaces the data source and redraws, so rows read the new hotels on their next getView.
	 */
	public void setResulObject(Data_SearchResultData object) {
		this.resultObject = object;
		this.accomodations = this.resultObject.getAccommodations();
		this.holidays = this.resultObject.getHolidays();
		this.notifyDataSetChanged();
	}
	
//----------------- private class for maintaining the list view -----------
	
	private static class ViewHolder implements Target {
		
		FrameLayout hotelBoardCodeBg;
		ImageView imageview;
		ImageView star1, star2, star3, star4, star5;
		ProgressBar pbar;
		TextView holidayCost, fromlabel, pplabel, hotelBoardCodeLabel, poundSign;
		TextView hotel_name, region_name, image_bg_lbl;
		LinearLayout image_bg;


		/**
		 * The grey panel stays visible so the error text can be seen in place of the image.
		 */
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			pbar.setVisibility(View.GONE);
			image_bg_lbl.setText("Error loading image");
		}


		/**
		 * Hides the loading panel and progress bar, uncovering the image view.
		 */
		@Override
		public void onBitmapLoaded(Bitmap bitmapImage, Picasso.LoadedFrom from) {
			pbar.setVisibility(View.GONE);
			image_bg.setVisibility(View.GONE);
			imageview.setImageBitmap(bitmapImage);
		}


		/**
		 * Clears the old bitmap so a recycled row does not show the previous hotel while the new
		 * image loads.
		 */
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			imageview.setImageBitmap(null);
			image_bg_lbl.setText("Loading...");
			image_bg.setVisibility(View.VISIBLE);
		}
		
	};
	
}
