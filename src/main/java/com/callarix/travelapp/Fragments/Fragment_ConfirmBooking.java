/*
 * Shows the booking confirmation screen. It reads the selected room, the search result and the
 * booking response held by InitialDataParser, and fills in the booking reference, hotel name,
 * region with stars and hotel image. The home button clears that shared search and booking state
 * and returns to the home activity. The summary button swaps in the price summary fragment. The
 * loading callbacks show and hide a progress dialog, and each start sends a screen view to
 * analytics.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.callarix.travelapp.Activity_HomeActivity;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Datas.Data_BookingResponse;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.squareup.picasso.Picasso;

public class Fragment_ConfirmBooking extends Fragment implements OnDataLoadedListener {

	private MyProgressDialog pDialog;
	private TextView page_bookingReferenceLbl;
	private TextView page_hotelNameLbl, page_regionNameLbl;
	private ImageView page_hotelImage;
	private Button page_backHomeBtn;
	private FrameLayout page_holidaySummaryBtn;
	private Data_SelectedRoomDatas selectedRoomData;
	private Data_SearchResultData searchResult;
	private Data_BookingResponse bookingResponse;

	@Override
	public void onAttach(Activity activity) {
		// Stores this screen's marker values in the hosting activity's static fields before the
		// fragment is attached.
		Activity_SearchResult.selectedFragment = 111;
		Activity_SearchResult.selectedFragmentTag = "confirmBooking";
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreateView uses these three objects without null checks, so InitialDataParser must
		// already hold them when this fragment is created.
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		searchResult = InitialDataParser.getSearchResult();
		bookingResponse = InitialDataParser.getBookResponse();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView;
		contentView = inflater.inflate(R.layout.confirm_result_layout, null,
				false);
		page_bookingReferenceLbl = (TextView) contentView
				.findViewById(R.id.confirmresult_bookingReferenceLbl);
		page_bookingReferenceLbl.setText(bookingResponse.getBookingReference());
		page_hotelNameLbl = (TextView) contentView
				.findViewById(R.id.confirmresult_hotel_name);
		page_regionNameLbl = (TextView) contentView
				.findViewById(R.id.confirmresult_hotel_region);
		page_hotelImage = (ImageView) contentView
				.findViewById(R.id.confirmresult_hotel_image);
		page_backHomeBtn = (Button) contentView
				.findViewById(R.id.confirmresult_backHomeBtn);

		// If a font asset fails to load, the stack trace is printed and the labels keep their
		// default typefaces, while the rest of the view is still filled in.
		try {
			Typeface oswaldReg = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/Oswald-Regular.ttf");
			Typeface ptSansBold = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/PT_Sans-Web-Bold.ttf");
			Typeface ptSansReg = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
			TextView pageTitle = (TextView) contentView
					.findViewById(R.id.confirmresult_page_title_lbl);
			pageTitle.setTypeface(oswaldReg);
			page_hotelNameLbl.setTypeface(ptSansBold);
			page_regionNameLbl.setTypeface(ptSansReg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The selected hotel position indexes the accommodations array, so it must be within that
		// array's bounds.
		Data_SearchResultAccomodations accomodation = searchResult
				.getAccommodations()[selectedRoomData.getSelectedHotelPosition()];
		// Uses a bitmap already held in the selection if there is one, and otherwise loads the
		// image from the accommodation's URL with Picasso.
		if (selectedRoomData.getHotelImage() != null) {
			page_hotelImage.setImageBitmap(selectedRoomData.getHotelImage());
		} else {
			Picasso.with(getActivity()).load(accomodation.getImageURL())
					.into(page_hotelImage);
		}
		page_hotelNameLbl.setText(accomodation.getName());
		// Builds one asterisk per star, so a rating of 3 makes the region label "Name ***". A
		// rating of 0 leaves a trailing space, and String.valueOf turns a null name into "null".
		String starString = "";
		for (int i = 0; i < accomodation.getStarRating(); i++)
			starString = new StringBuilder(starString).append("*").toString();
		page_regionNameLbl.setText(new StringBuilder(String.valueOf(InitialDataParser
				.findRegionOrResortNameById(accomodation.getRegionId())))
				.append(" ").append(starString).toString());
		page_backHomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the shared search, result, selection and booking data so the next search
				// starts empty. CLEAR_TOP removes the activities above an existing home activity,
				// and finish closes this one.
				InitialDataParser.setSearchData(new Data_SearchData());
				InitialDataParser.setSearchResult(null);
				InitialDataParser.setSelectedRoomDatas(new Data_SelectedRoomDatas());
				InitialDataParser.resetBookingData();
				Intent i = new Intent(getActivity()
						.getApplicationContext(),
						Activity_HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				getActivity().finish();
			}
		});

		page_holidaySummaryBtn = (FrameLayout) contentView
				.findViewById(R.id.confirmresult_holidaySummaryBtn);

		page_holidaySummaryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment priceSummary = new Fragment_PriceSummary();
				FragmentTransaction ft = getActivity().getSupportFragmentManager()
						.beginTransaction();
				// Adding the transaction to the back stack lets Back return from the price summary
				// to this confirmation.
				ft.addToBackStack("priceSummary");
				ft.replace(R.id.content_frame, priceSummary).commit();
			}
		});

		return contentView;
	}

	@Override
	public void onDataLoaded(Object responseData) {
	}

	@Override
	public void onDataLoadStart() {
		// The null check keeps repeated load starts from stacking dialogs. commitAllowingStateLoss
		// lets the dialog be added even after the activity has saved its state.
		if (pDialog == null) {
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDataLoadFinished() {
		if (pDialog != null) {
			// Clearing the field lets the next load start create a fresh dialog.
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}

	@Override
	public void onDataLoadFailed(Object errorData) {
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
	     if(easyTracker != null){
	    	 // "&cd" sets the screen name that the following app view hit is reported under.
	    	 easyTracker.set("&cd", "Booking confirmation (post)");
	    	 easyTracker.send(MapBuilder.createAppView().build());
	     }
	}

}
