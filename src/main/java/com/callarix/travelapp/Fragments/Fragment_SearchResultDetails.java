/*
 * Shows the details screen for one accommodation from a search result, with overview, details,
 * photos and map tabs hosted as child fragments in the detailContent frame, plus buttons to book,
 * book by phone, save the holiday or go back. Its data comes from fragment arguments, saved
 * instance state, or the shared InitialDataParser, in that order of preference. When no hotel
 * details are held, onCreateView asks InitialDataParser to load them and this fragment then
 * receives the onDataLoadStart, onDataLoaded or onDataLoadFailed, and onDataLoadFinished
 * callbacks. Tab buttons get click listeners only once hotelDetails exists, because
 * switchFragments reads it for the details and photos tabs. A "searchResult" argument switches the
 * screen to saved-holiday mode, where the book button reads "Search Again" and the save button is
 * hidden.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_DurationActivity;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_HotelDetailsGeoLocation;
import com.callarix.travelapp.Datas.Data_HotelDetailsImages;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.BookByPhoneDialog;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.HotelSavedDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class Fragment_SearchResultDetails extends Fragment implements OnDataLoadedListener, OnClickListener,
		OnDialogCompleteListener {

	private Data_SearchData searchData;
	/**
	 * Comes from the "searchResult" argument, which also turns on saved-holiday mode, or else from
	 * InitialDataParser. It is indexed by selectedHotelposition for the name, star rating and map
	 * position.
	 */
	private Data_SearchResultData searchResult;
	private Data_SelectedRoomDatas selectedRoomData;
	/**
	 * Null until it is loaded or restored from saved state. Whether it is null decides if
	 * onCreateView starts a load or shows the tabs at once.
	 */
	private Data_HotelDetails hotelDetails;

	/**
	 * Index of the open tab, from 0 to 3. It defaults to 0, so a view restored with details but no
	 * saved tab opens the overview.
	 */
	private int lastSelectedFragment;
	/**
	 * Index into searchResult.getAccommodations(), so it must be within that array's bounds.
	 */
	private int selectedHotelposition;
	private final String TAG = "Fragment_SearchResultDetails";
	private FrameLayout overViewBtn, detailsBtn, photosBtn, mapBtn, bookNowBtn, bookByPhoneBtn,
			saveHotelDetailsBtn, backArrow, bottomFrame2;
	private View overViewSelector, detailsSelector, photosSelector, mapSelector;
	private TextView regionname, resortname, hotelName;
	private int selectedRoomType, selectedBoardType;
	private LinearLayout topFrame, bottomFrame;
	/**
	 * singleButtonMode records which bottom bar is in use, so toggleNavBars shows or hides only
	 * that bar. isShowingSavedHoliday selects saved-holiday behaviour.
	 */
	private boolean singleButtonMode, isShowingSavedHoliday;
	/**
	 * Non-null only while the progress dialog is shown, which keeps a second one from being added.
	 */
	private MyProgressDialog pDialog;
	private FrameLayout container;
	/**
	 * 0 means no hotel id was supplied. The id is passed to loadHotelDetails and to the upgrade
	 * screen.
	 */
	private int selectedHotelId = 0;

	public Fragment_SearchResultDetails() {
	}

	/**
	 * Clears the shared booking data and quote response on every attach, so nothing left from an
	 * earlier hotel carries into this one. The saved-holiday flag is reset because onCreateView
	 * sets it only when the argument is present.
	 */
	@Override
	public void onAttach(Activity activity) {
		isShowingSavedHoliday = false;

		InitialDataParser.resetBookingData();
		InitialDataParser.setQuoteResponse(null);

		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// Runs only when details are already held, for example when the user comes back from the
		// upgrade screen through the back stack.
		if (hotelDetails != null)
			InitialDataParser.initBookingData();

		Consts.notAvailablePassengerPositions.clear();
		Activity_SearchResult.selectedFragment = 101;

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup maincontainer, Bundle savedInstanceState) {
		Bundle args;

		// Saved state is read first. Arguments read below then overwrite the hotel position and id
		// when present.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("lastSelectedFragment")) {
				lastSelectedFragment = savedInstanceState.getInt("lastSelectedFragment");
			}
			if (savedInstanceState.containsKey("selectedHotelposition")) {
				selectedHotelposition = savedInstanceState.getInt("selectedHotelposition");
			}
			if (savedInstanceState.containsKey("selectedHotelId")) {
				selectedHotelId = savedInstanceState.getInt("selectedHotelId");
			}
			if (savedInstanceState.containsKey("hotelDetails")) {
				// Restoring the details here skips the network load in the branch at the end of
				// this method.
				hotelDetails = Consts.getHotelDetailsData(savedInstanceState.getString("hotelDetails"));
			}
		}

		selectedRoomData = InitialDataParser.getSelectedRoomDatas();

		View view = inflater.inflate(R.layout.search_result_hotel_details, null, false);

		topFrame = (LinearLayout) view.findViewById(R.id.top_frame);
		bottomFrame = (LinearLayout) view.findViewById(R.id.bottom_frame);
		bottomFrame2 = (FrameLayout) view.findViewById(R.id.bottom_frame2);
		bottomFrame2.setVisibility(View.GONE);

		saveHotelDetailsBtn = (FrameLayout) view.findViewById(R.id.saveHotelDetailsBtn);
		saveHotelDetailsBtn.setOnClickListener(this);
		saveHotelDetailsBtn.setEnabled(false);

		// The argument key is "selectedHotelPosition" with a capital P, while saved state and the
		// upgrade screen use "selectedHotelposition".
		if (getArguments() != null) {
			args = getArguments();
			if (args.containsKey("searchData")) {
				searchData = Consts.getSearchData(args.getString("searchData"));
			}
			if (args.containsKey("searchResult")) {
				searchResult = Consts.getSearchResultData(args.getString("searchResult"));
				isShowingSavedHoliday = true;
			}

			if (args.containsKey("selectedHotelPosition")) {
				selectedHotelposition = args.getInt("selectedHotelPosition");
			}
			if (args.containsKey("selectedHotelId")) {
				selectedHotelId = args.getInt("selectedHotelId");
			}
		}

		// Falls back to the shared parser data when no argument supplied these values.
		if (searchData == null) {
			searchData = InitialDataParser.getSearchData();
		}

		if (searchResult == null) {
			searchResult = InitialDataParser.getSearchResult();
		}

		if (selectedRoomData == null) {
			selectedRoomData = new Data_SelectedRoomDatas();
		}

		// The id is written into the shared room selection only for a live search, never for a
		// saved holiday.
		if (selectedHotelId != 0 && isShowingSavedHoliday == false)
			selectedRoomData.setHotelId(selectedHotelId);

		container = (FrameLayout) view.findViewById(R.id.detailContent);

		backArrow = (FrameLayout) view.findViewById(R.id.backArrow);
		backArrow.setOnClickListener(this);

		Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
		Typeface tfBold 	 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Bold.ttf");
		Typeface tfptBold 	 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Bold.ttf");

		overViewBtn = (FrameLayout) view.findViewById(R.id.btn_overview_bg);
		
		overViewSelector = (View) view.findViewById(R.id.btn_overview_selector);
		detailsBtn = (FrameLayout) view.findViewById(R.id.btn_details_bg);
		
		detailsSelector = (View) view.findViewById(R.id.btn_details_selector);
		photosBtn = (FrameLayout) view.findViewById(R.id.btn_photos_bg);
		
		photosSelector = (View) view.findViewById(R.id.btn_photos_selector);
		mapBtn = (FrameLayout) view.findViewById(R.id.btn_map_bg);
		
		mapSelector = (View) view.findViewById(R.id.btn_map_selector);

		regionname = (TextView) view.findViewById(R.id.regionname);
		regionname.setTypeface(tfRegular);
		resortname = (TextView) view.findViewById(R.id.resortname);
		resortname.setTypeface(tfRegular);
		hotelName = (TextView) view.findViewById(R.id.hotel_name);
		hotelName.setTypeface(tfptBold);

		TextView bookbyphonelbl = (TextView) view.findViewById(R.id.bookByPhoneLbl);
		
		bookbyphonelbl.setText("Book By Phone");
		bookbyphonelbl.setTypeface(tfBold);

		// Devices without telephony get a single "book now" button instead of the two-button bar
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A device counts as having no telephony only when both checks agree. It then gets the
		// single full-width bar, bottomFrame2, as its book button.
		if (tm.getLine1Number() == null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			singleButtonMode = true;
			bottomFrame.setVisibility(View.GONE);
			bottomFrame2.setVisibility(View.VISIBLE);
			bookNowBtn = bottomFrame2;
			bookNowBtn.setOnClickListener(this);
			final TextView buttonlabel = (TextView) view.findViewById(R.id.bookNowBtnLbl2);
			buttonlabel.setTypeface(tfBold);
			if (isShowingSavedHoliday) {
				buttonlabel.setText("Search Again");
				saveHotelDetailsBtn.setVisibility(View.INVISIBLE);
			}

			// Looked up even though it gets no listener here, so the setEnabled calls below and in
			// onDataLoaded act on a non-null view.
			bookByPhoneBtn = (FrameLayout) view.findViewById(R.id.bookByPhoneBtn);

		} else {
			singleButtonMode = false;
			bottomFrame.setVisibility(View.VISIBLE);
			bottomFrame2.setVisibility(View.GONE);
			bookNowBtn = (FrameLayout) view.findViewById(R.id.bookNowBtn);
			bookNowBtn.setOnClickListener(this);
			final TextView buttonlabel = (TextView) view.findViewById(R.id.bookNowBtnLbl);
			buttonlabel.setTypeface(tfBold);
			if (isShowingSavedHoliday) {
				buttonlabel.setText("Search Again");
				saveHotelDetailsBtn.setVisibility(View.INVISIBLE);
			}
			bookByPhoneBtn = (FrameLayout) view.findViewById(R.id.bookByPhoneBtn);
			bookByPhoneBtn.setOnClickListener(this);
		}

		regionname.setTypeface(tfRegular);
		hotelName.setText(searchResult.getAccommodations()[selectedHotelposition].getName());

		final int starsnum = searchResult.getAccommodations()[selectedHotelposition].getStarRating();

		final ImageView star1 = (ImageView) view.findViewById(R.id.sr_star1);
		final ImageView star2 = (ImageView) view.findViewById(R.id.sr_star2);
		final ImageView star3 = (ImageView) view.findViewById(R.id.sr_star3);
		final ImageView star4 = (ImageView) view.findViewById(R.id.sr_star4);
		final ImageView star5 = (ImageView) view.findViewById(R.id.sr_star5);

		final ImageView[] stars = new ImageView[5];
		stars[0] = star1;
		stars[1] = star2;
		stars[2] = star3;
		stars[3] = star4;
		stars[4] = star5;

		// Shows the first starsnum stars. For example, starsnum 3 keeps stars 1 to 3 visible and
		// hides stars 4 and 5. A value of 0 or less hides all five stars, and a value above 5
		// shows all five.
		for (int i = 0; i < 5; i++) {
			if (i + 1 > starsnum) {
				stars[i].setVisibility(View.GONE);
			} else {
				stars[i].setVisibility(View.VISIBLE);
			}
		}

		TextView overview_tab = (TextView) view.findViewById(R.id.overview_tab);
		TextView details_tab = (TextView) view.findViewById(R.id.details_tab);
		TextView photos_tab = (TextView) view.findViewById(R.id.photos_tab);
		TextView maps_tab = (TextView) view.findViewById(R.id.map_tab);

		overview_tab.setTypeface(tfRegular);
		details_tab.setTypeface(tfRegular);
		photos_tab.setTypeface(tfRegular);
		maps_tab.setTypeface(tfRegular);

		((ActionBarActivity) getActivity()).getSupportActionBar().hide();

		// Until onDataLoaded runs, the book buttons stay disabled and the tabs have no listeners,
		// so no tab can read the null details.
		if (hotelDetails == null) {
			InitialDataParser.loadHotelDetails(getActivity().getApplicationContext(), this, selectedHotelId);
			bookNowBtn.setEnabled(false);
			bookByPhoneBtn.setEnabled(false);
		} else {
			overViewBtn.setOnClickListener(this);
			detailsBtn.setOnClickListener(this);
			photosBtn.setOnClickListener(this);
			mapBtn.setOnClickListener(this);

			switchFragments(lastSelectedFragment);
		}

		return view;

	}

	/**
	 * Builds a fresh child fragment for tab pos and highlights its button in white with a visible
	 * selector, while the other buttons turn light grey. Orientation is locked to portrait first,
	 * and only the photos tab then allows sensor rotation. Any pos outside 0 to 3 commits a plain
	 * empty Fragment.
	 */
	private void switchFragments(final int pos) {
		Fragment fragment;
		Bundle args;
		args = new Bundle();
		fragment = new Fragment();
		Data_HotelDetailsGeoLocation loc;
		LatLng mpos;
		Gson gson = new Gson();

		lastSelectedFragment = pos;

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Saving is allowed only once some tab has been shown, that is, after the details exist.
		saveHotelDetailsBtn.setEnabled(true);
		switch (pos) {
			case 0:
				overViewBtn.setBackgroundColor(0xffffffff);
				detailsBtn.setBackgroundColor(0xfff4f4f4);
				photosBtn.setBackgroundColor(0xfff4f4f4);
				mapBtn.setBackgroundColor(0xfff4f4f4);
				
				overViewSelector.setVisibility(View.VISIBLE);
				detailsSelector.setVisibility(View.INVISIBLE);
				photosSelector.setVisibility(View.INVISIBLE);
				mapSelector.setVisibility(View.INVISIBLE);

				fragment = new Fragment_HotelOverView();
				// The overview receives serialized data only in saved-holiday mode. Otherwise it
				// gets an empty bundle.
				if (isShowingSavedHoliday) {
					args.putString("hotelDetails", Consts.getHotelDetailsAsString(hotelDetails));
					args.putString("searchResult", Consts.getSearchResultAsString(searchResult));
					args.putString("searchData", Consts.getSearchDataAsString(searchData));
					args.putBoolean("isShowingSavedHoliday", true);
				}
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;
			case 1:
				detailsBtn.setBackgroundColor(0xffffffff);
				overViewBtn.setBackgroundColor(0xfff4f4f4);
				photosBtn.setBackgroundColor(0xfff4f4f4);
				mapBtn.setBackgroundColor(0xfff4f4f4);
				
				overViewSelector.setVisibility(View.INVISIBLE);
				detailsSelector.setVisibility(View.VISIBLE);
				photosSelector.setVisibility(View.INVISIBLE);
				mapSelector.setVisibility(View.INVISIBLE);

				// hotelDetails must be non-null here, which the listener wiring in onCreateView
				// and onDataLoaded ensures.
				args.putString("description", hotelDetails.getDescription());

				args.putString("descriptions", gson.toJson(hotelDetails.getDescriptions()));
				fragment = new Fragment_HotelDetails();
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;
			case 2:
				detailsBtn.setBackgroundColor(0xfff4f4f4);
				overViewBtn.setBackgroundColor(0xfff4f4f4);
				photosBtn.setBackgroundColor(0xffffffff);
				mapBtn.setBackgroundColor(0xfff4f4f4);

				overViewSelector.setVisibility(View.INVISIBLE);
				detailsSelector.setVisibility(View.INVISIBLE);
				photosSelector.setVisibility(View.VISIBLE);
				mapSelector.setVisibility(View.INVISIBLE);
				
				fragment = new Fragment_HotelPhotos();
				Data_HotelDetailsImages[] images = hotelDetails.getImages();

				args.putString("images", gson.toJson(images));
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

				break;
			case 3:
				detailsBtn.setBackgroundColor(0xfff4f4f4);
				overViewBtn.setBackgroundColor(0xfff4f4f4);
				photosBtn.setBackgroundColor(0xfff4f4f4);
				mapBtn.setBackgroundColor(0xffffffff);

				overViewSelector.setVisibility(View.INVISIBLE);
				detailsSelector.setVisibility(View.INVISIBLE);
				photosSelector.setVisibility(View.INVISIBLE);
				mapSelector.setVisibility(View.VISIBLE);
				
				// The map position comes from the search result entry, not from hotelDetails.
				loc = searchResult.getAccommodations()[selectedHotelposition].getGeoLocation();
				mpos = new LatLng(loc.getLatitude(), loc.getLongitude());
				fragment = new Fragment_HotelMap(mpos);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;
			default:
				break;
		}

		fragment.setArguments(args);

		// Uses the child fragment manager, so tab fragments belong to this fragment and are
		// replaced inside detailContent without touching the activity back stack.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		transaction.replace(R.id.detailContent, fragment).commit();
	}

	/**
	 * Each click helper skips the transaction when its tab is already open, so the same tab is not
	 * rebuilt.
	 */
	private void overViewClick() {
		if (lastSelectedFragment != 0) {
			switchFragments(0);
		}
	}

	private void detailsClick() {
		if (lastSelectedFragment != 1) {
			switchFragments(1);
		}
	}

	private void photosClick() {
		if (lastSelectedFragment != 2) {
			switchFragments(2);
		}
	}

	private void mapClick() {
		if (lastSelectedFragment != 3) {
			switchFragments(3);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("lastSelectedFragment", lastSelectedFragment);
		outState.putInt("selectedHotelposition", selectedHotelposition);
		outState.putInt("selectedHotelId", selectedHotelId);
		// hotelDetails is stored as a string and parsed back by Consts.getHotelDetailsData in
		// onCreateView.
		outState.putString("hotelDetails", Consts.getHotelDetailsAsString(hotelDetails));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataLoaded(Object param) {
		// Reads the result from the shared parser, not from param. Booking data is initialised
		// only for a live search.
		hotelDetails = InitialDataParser.getHotelDetails();
		if (!isShowingSavedHoliday)
			InitialDataParser.initBookingData();

		overViewBtn.setOnClickListener(this);
		detailsBtn.setOnClickListener(this);
		photosBtn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);

		bookNowBtn.setEnabled(true);
		bookByPhoneBtn.setEnabled(true);

		// Always opens the overview tab after a load, whatever lastSelectedFragment held.
		switchFragments(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the top bar and the active bottom bar. Every other orientation value
		// shows them again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			toggleNavBars(false);
		} else {
			toggleNavBars(true);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		
		// The checks are independent ifs that compare view identity. In single-button mode
		// bookNowBtn is the same view as bottomFrame2.
		if (v == overViewBtn) {
			overViewClick();
		}
		if (v == detailsBtn) {
			detailsClick();
		}
		if (v == photosBtn) {
			photosClick();
		}
		if (v == mapBtn) {
			mapClick();
		}
		if (v == saveHotelDetailsBtn) {
			// Disabled while saving. It is re-enabled when the saved dialog reports "hotelSaved"
			// through onDialogComplete, or at once when saveHoliday fails, so the user can retry.
			saveHotelDetailsBtn.setEnabled(false);
			// The button stays disabled while the saved dialog is open. It is re-enabled through
			// onDialogComplete when the dialog reports "hotelSaved".
			if (Consts.saveHoliday(getActivity())) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();

				final HotelSavedDialog dialog = new HotelSavedDialog(this);
				dialog.setTargetFragment(this, 0);
				dialog.setCancelable(false);
				dialog.show(ft, "hotelsavedDialog");
			} else {
				saveHotelDetailsBtn.setEnabled(true);
			}
		}
		if (v == backArrow) {
			final FragmentManager fm = getActivity().getSupportFragmentManager();
			// Removes the tab views before popping the activity back stack, which returns to the
			// previous screen.
			container.removeAllViews();
			fm.popBackStack();
		}
		if (v == bookNowBtn) {
			// Copies the saved search's destination, IATA code and type into the shared search
			// data, then starts the duration activity to search again.
			if (isShowingSavedHoliday) {
				final Data_SearchData actualSearchData = InitialDataParser.getSearchData();
				actualSearchData.setDestination(searchData.getDestination());
				actualSearchData.setDestinationIata(searchData.getDestinationIata());
				actualSearchData.setType(searchData.getType());
				Intent intent = new Intent(getActivity().getApplicationContext(), Activity_DurationActivity.class);
				startActivity(intent);
			} else {
				// Opens the upgrade screen in the activity's content_frame on the back stack, so
				// back returns here and onResume re-initialises booking data.
				Bundle args = new Bundle();
				args.putInt("selectedHotelId", selectedHotelId);
				args.putInt("selectedHotelposition", selectedHotelposition);
				Fragment f = new Fragment_HotelAndResortUpgrade();
				f.setArguments(args);
				final FragmentManager fm = getActivity().getSupportFragmentManager();
				container.removeAllViews();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack("hotelAndResortUpgrade");
				ft.replace(R.id.content_frame, f).commit();
			}
		}
		if (v == bookByPhoneBtn) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			final BookByPhoneDialog dialog = new BookByPhoneDialog();
			dialog.show(ft, "bookbyphone");
		}
	}

	@Override
	public void onDataLoadFailed(Object param) {
		Data_Error errorData;

		// The tag check keeps repeated failures from stacking error dialogs.
		if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String) param;

			Gson gson = new Gson();
			// Content that mentions "message" is parsed as a Data_Error JSON. If parsing throws,
			// the raw text becomes the message.
			if (content != null && content.contains("message")) {
				try {
					errorData = gson.fromJson(content, Data_Error.class);
				} catch (Exception e) {
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			} else {
				// Otherwise a generic error is built with one empty additional entry. Its text
				// depends on whether the network is available.
				errorData = new Data_Error();
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				if (Consts.isNetworkAvailable(getActivity().getApplicationContext())) {
					errorData.setMessage("An error occured.\nPlease try again.");
				} else {
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}

			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, new OnDialogCompleteListener() {

				@Override
				public void onDialogComplete(Object... params) {
					// Closing the error dialog pops the activity back stack and leaves this
					// screen, since it cannot work without details.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});

			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog, "errorDialog");
			// Committing with state loss allows the dialog to be added even if the load fails
			// after the state was saved.
			ft.commitAllowingStateLoss();
		}

	}

	/**
	 * Only the bar for the current mode is touched, so the bar unused by that mode stays hidden.
	 */
	public void toggleNavBars(final boolean visible) {
		if (visible) {
			if (singleButtonMode) {
				bottomFrame2.setVisibility(View.VISIBLE);
			} else {
				bottomFrame.setVisibility(View.VISIBLE);
			}
			topFrame.setVisibility(View.VISIBLE);

		} else {
			if (singleButtonMode) {
				bottomFrame2.setVisibility(View.GONE);
			} else {
				bottomFrame.setVisibility(View.GONE);
			}
			topFrame.setVisibility(View.GONE);

		}

	}

	@Override
	public void onDialogComplete(Object... params) {
		// params[0] must be a String. Any other value leaves the save button disabled.
		if (((String) params[0]).equals("hotelSaved")) {
			saveHotelDetailsBtn.setEnabled(true);
		}
	}

	@Override
	public void onDataLoadStart() {
		// Repeated load starts reuse the dialog that is already shown.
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
			// Clearing the field lets the next load show a new progress dialog.
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}

}
