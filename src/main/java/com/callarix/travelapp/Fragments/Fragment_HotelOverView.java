/*
 * Builds the overview screen for one hotel in a holiday search: an image carousel, facility and
 * feature grids, both flight legs, travel dates, occupancy, baggage and transfer labels, and the
 * price of the chosen room and board. Inputs come from fragment arguments when present and
 * otherwise from InitialDataParser, while the current choice lives in the shared selectedRoomData
 * and the booking rooms in bookingData. onCreateView fills the static labels and then runs
 * refreshLabels, either at once or, if board types aren't loaded yet, later through onDataLoaded.
 * A room or board pick returns through onDialogComplete, which updates the selection and booking
 * rooms before calling refreshLabels again. The OnDataLoadedListener callbacks show and dismiss
 * the progress and error dialogs.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BoardType;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_HotelDetailsFacilities;
import com.callarix.travelapp.Datas.Data_HotelDetailsFeatures;
import com.callarix.travelapp.Datas.Data_HotelDetailsImages;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SearchResultsFlights;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Datas.Data_region;
import com.callarix.travelapp.Dialogs.BoardAndRoomTypeDialog;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.ExpandableHeightGridView;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener for the two selector buttons, receives the selector dialog's
 * result, and receives load events for board types.
 */
public class Fragment_HotelOverView extends Fragment implements OnDialogCompleteListener, View.OnClickListener, OnDataLoadedListener{

	
	private ViewPager imagePager;
	private ExpandableHeightGridView facilitiesGridView;
	private ExpandableHeightGridView featuresGridView;

	/**
	 * Display strings taken from the hotel's facility and feature entries; an empty array hides
	 * the matching grid section.
	 */
	private String[] facilities, features;
	private Data_HotelDetails hotelDetails;

	private TextView departureLbl, destinationLbl;
	/**
	 * Full month names indexed by Calendar.MONTH (0 to 11), used for the flight times;
	 * onCreateView shadows this with a local three-letter array for the date range.
	 */
	private String[] months = { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to 7
	 * for Saturday.
	 */
	private String[] days = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	private Data_SearchData searchData;
	
	private TextView occupancyAdultLbl, occupancyChildLbl;
	private Data_SearchResultData searchResult;
	
	private TextView totalPriceLbl, priceLbl, nightsLbl, transferLbl, roomTypeLbl, boardTypeLbl, dateLbl;
	
	/**
	 * Taken from InitialDataParser in onAttach; its rooms get the chosen board code and room id
	 * whenever the selection changes.
	 */
	private Data_Booking bookingData;
	private FrameLayout roomTypeselectorBtn;
	/**
	 * Selection object shared through InitialDataParser, holding hotel id, room ids, selected room
	 * and board positions and prices.
	 */
	private Data_SelectedRoomDatas selectedRoomData;
	private FrameLayout boardTypeSelectorBtn;
	private Data_BoardType[] boardTypes;
	
	private ImageView roomTypeBtnIcon;
	
	private ImageView boardTypeBtnIcon;
	private ErrorMsgDialog dialog;
	private MyProgressDialog pDialog;
	
	private ProgressBar totalPriceProgressBar;
	private TextView baggageLbl, baggageIconLbl;
	
	/**
	 * Filled by refreshLabels and used both for the selector dialogs' lists and to decide whether
	 * each selector stays clickable.
	 */
	private String[] boardTypesData, roomTypesData;
	
	private final String TAG = "Fragment_HotelOverView";
	
	private TextView outboundIataLbl, departureToDestLbl, departTimeToLbl, arriveTimeToLbl, durationTimeToLbl;
	private TextView inboundIataLbl, departureFromDestLbl, departTimeFromLbl, arriveTimeFromLbl, durationTimeFromLbl;
	/**
	 * When true, set from the arguments, the room and board selectors never get a click listener.
	 */
	private boolean isShowingSavedHoliday = false;
	
	/**
	 * bookingData is fetched before super.onAttach so it is already set before any other lifecycle
	 * step runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		bookingData = InitialDataParser.getBookingData();
		super.onAttach(activity);
	}

	/**
	 * Resolves the inputs, fixes the initial room choice and prices, binds every view, and finally
	 * triggers the price and selector refresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result_hotel_overview, null, false);

		// Each argument is optional and, when present, is decoded from a string by Consts; any
		// value still missing is taken from InitialDataParser below.
		if(getArguments() != null){
			if(getArguments().containsKey("searchData")){
				searchData = Consts.getSearchData(getArguments().getString("searchData"));
			}
			if(getArguments().containsKey("searchResult")){
				searchResult = Consts.getSearchResultData(getArguments().getString("searchResult"));
			}
			if(getArguments().containsKey("hotelDetails")){
				hotelDetails = Consts.getHotelDetailsData(getArguments().getString("hotelDetails"));
			}
			if(getArguments().containsKey("isShowingSavedHoliday")){
				isShowingSavedHoliday = getArguments().getBoolean("isShowingSavedHoliday");
			}
		}
		if(searchData == null){
			searchData = InitialDataParser.getSearchData();
		}
		if(searchResult == null){
			searchResult = InitialDataParser.getSearchResult();
		}
		if(hotelDetails == null){
			hotelDetails = InitialDataParser.getHotelDetails();
		}
		
		
		// The selection is tied to this hotel first, because every later lookup by hotel id reads
		// it back from selectedRoomData.
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		selectedRoomData.setHotelId(hotelDetails.getId());
		// A first room id of 0 means no room has been chosen yet, so the first room option of this
		// hotel's holiday becomes the default.
		if(selectedRoomData.getRoomId()[0] == 0){
			Data_SearchResultHolidaysRoomOptions roptions =  Consts.findHolidayByAccomodationId(hotelDetails.getId(), searchResult).getRoomOptions()[0];
			selectedRoomData.setRoomId(roptions.getRoomIds());
		}
		
		// Base prices use the cheapest option across all rooms, while the lowest prices are
		// limited to options matching the chosen room ids.
		Data_SearchResultHolidaysRoomOptions[] holidayRoomOptions = Consts.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult);

		selectedRoomData.setBasePrice( Consts.getSmallestPerPersonPriceInRoomOptions(holidayRoomOptions) ); //set actual per person cost
		selectedRoomData.setBaseFullPrice( Consts.getSmallestPriceInRoomOptions(holidayRoomOptions) );

		selectedRoomData.setLowestPrice( Consts.getSmallestPriceInHolidayCost( holidayRoomOptions, selectedRoomData.getRoomId() ) );
		selectedRoomData.setLowestPricePerPerson( Consts.getSmallestPricePerPersonInHolidayCost( holidayRoomOptions, selectedRoomData.getRoomId() ) );

		// A holiday with baggage included shows a 22kg allowance; otherwise only 10kg hand luggage
		// is shown.
		baggageIconLbl = (TextView)view.findViewById(R.id.baggageIconLbl);
		baggageLbl = (TextView)view.findViewById(R.id.baggageLbl);
		if(Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).isBaggageIncluded()){
			baggageLbl.setText("ALLOWANCE INCLUDED");
			baggageIconLbl.setText("22kg");
		}else{
			baggageLbl.setText("HAND LUGGAGE");
			baggageIconLbl.setText("10kg");
		}
		
		transferLbl = (TextView)view.findViewById(R.id.transferLbl);
		// The transfer label keeps its layout text when the holiday has no included transfer.
		String transferlbl = Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).getIncludedTransfer();
		if(transferlbl!=null){
			transferLbl.setText(transferlbl.toUpperCase());
		}
		
		imagePager = (ViewPager)view.findViewById(R.id.imagePager);
		// The context comes from the parent fragment's activity, so this fragment has to be hosted
		// inside another fragment.
		ImagePagerAdapter adapter = new ImagePagerAdapter(getParentFragment().getActivity(), hotelDetails);
		imagePager.setAdapter(adapter);
		// Position 1 holds the first real image; position 0 is the padding copy of the last image.
		imagePager.setCurrentItem(1, false);
		imagePager.setAnimationCacheEnabled(false);
		// Together with the padded adapter this listener makes the carousel loop in both
		// directions.
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// Offset seen on the previous scroll callback, used to tell whether the drag is moving
			// forward or back.
			private float mLastPositionOffset = 0.0f;
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Snaps early once a drag passes a threshold: moving back below 0.8 selects the
				// current page, moving forward above 0.2 selects the next one; for example an
				// offset rising from 0.1 to 0.3 jumps to position+1.
				if (positionOffset < mLastPositionOffset && positionOffset < 0.8) {
					imagePager.setCurrentItem(position);
				}else if (positionOffset > mLastPositionOffset && positionOffset > 0.2) {
					imagePager.setCurrentItem(position+1);
				}
				mLastPositionOffset = positionOffset;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// jump from the padding pages to their real counterparts for circular paging
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// With three images the count is 5 and lastReal is 3, so resting on page 0 (a
					// copy of the third image) jumps to 3 and resting on page 4 (a copy of the
					// first) jumps to 1, both without animation.
					int curr = imagePager.getCurrentItem();
					int lastReal = imagePager.getAdapter().getCount() - 2;
					if (curr == 0) {
						imagePager.setCurrentItem(lastReal, false);
					} else if (curr > lastReal) {
						imagePager.setCurrentItem(1, false);
					}
				}
			}
		});
		
		facilitiesGridView = (ExpandableHeightGridView)view.findViewById(R.id.facilitiesGridView);
		featuresGridView = (ExpandableHeightGridView)view.findViewById(R.id.featuresGridView);
		facilities = getValuesFromFacilities(hotelDetails.getFacilities());
		features = getValuesFromFeatures(hotelDetails.getFeatures());
		// Tracks whether the facilities section was shown, so the features section can take a
		// white background when it becomes the first visible block.
		boolean wasFacilities = true;
		if(facilities.length > 0){
			DetailGridsAdapter facAdapter = new DetailGridsAdapter(getActivity(), facilities);
			facilitiesGridView.setAdapter(facAdapter);
			facilitiesGridView.setExpanded(true);
		}else{
			wasFacilities = false;
			LinearLayout facilitiesContainer = (LinearLayout)view.findViewById(R.id.facilities_container);
			facilitiesContainer.setVisibility(View.GONE);
		}
		if(features.length > 0){
			if(!wasFacilities){
				LinearLayout featuresContainer = (LinearLayout)view.findViewById(R.id.features_container);
				featuresContainer.setBackgroundColor(0xffffffff);
			}
			DetailGridsAdapter fetAdapter = new DetailGridsAdapter(getActivity(), features);
			featuresGridView.setAdapter(fetAdapter);
			featuresGridView.setExpanded(true);
		}else{
			LinearLayout featuresContainer = (LinearLayout)view.findViewById(R.id.features_container);
			featuresContainer.setVisibility(View.GONE);
		}

		departureLbl = (TextView)view.findViewById(R.id.departureLbl);
		destinationLbl = (TextView)view.findViewById(R.id.destinationLbl);
		
		boardTypeSelectorBtn = (FrameLayout)view.findViewById(R.id.optionBtn1);
		// Saved holidays are read-only, so the selectors get no listener;
		// refreshBoardTypeAndRoomTypeButtons later sets or removes listeners again from the number
		// of choices.
		if(!isShowingSavedHoliday){
			boardTypeSelectorBtn.setOnClickListener(this);
		}
		roomTypeselectorBtn = (FrameLayout)view.findViewById(R.id.optionBtn2);
		if(!isShowingSavedHoliday){
			roomTypeselectorBtn.setOnClickListener(this);
		}

		Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");

		boardTypeLbl = (TextView)view.findViewById(R.id.board_type_lbl);
		roomTypeLbl = (TextView)view.findViewById(R.id.room_type_lbl);
		boardTypeLbl.setTypeface(tfRegular);
		roomTypeLbl.setTypeface(tfRegular);
		
		boardTypeBtnIcon = (ImageView)view.findViewById(R.id.optionsBtn1Icon);
		roomTypeBtnIcon = (ImageView)view.findViewById(R.id.optionsBtn2Icon);
		
		
		// The departure label is the airport name followed by its IATA code, with an empty name
		// when the code isn't found among the departure airports.
		String defaultDepartureIata = searchData.getDefaultDeparture();
		departureLbl.setText(getDepartureAirportName(defaultDepartureIata)+" ("+defaultDepartureIata+")");

		// The destination code comes from the first flight in the result and the place name is the
		// first entry returned for the hotel's region id.
		String arrivalAirportIata = searchResult.getFlights()[0].getArrivalAirportCode();
		String[] addressNames = InitialDataParser.findRegionAndResortNamesByResortId(hotelDetails.getRegionId());
		destinationLbl.setText(addressNames[0]+" ("+arrivalAirportIata+")");

		nightsLbl = (TextView)view.findViewById(R.id.nightsLbl);
		nightsLbl.setText(Integer.toString(searchResult.getDuration()));

		
		// Builds a "DD MON - DD MON" range from the search departure date and duration; a day
		// below 10 gets a leading zero, so day 5 with 7 nights gives end day 12.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// This local array shadows the months field, so only this label uses three-letter month
		// names.
		String[] months={"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
		// Stays empty when the departure date fails to parse, leaving the date label blank.
		String fromtodate="";
		try {
			Date departureDate = format.parse(searchData.getDepartureDate());
			// The end date adds whole 24-hour days in milliseconds; the 1000L factor keeps the
			// product in long arithmetic so it can't overflow int.
			Date travelEndDate = new Date(departureDate.getTime()+searchData.getDuration()*1000L*60*60*24);
			fromtodate = (
					(departureDate.getDate()<10?"0":"")+
					Integer.toString( departureDate.getDate() )+
					" "+
					months[departureDate.getMonth()]+
					" - "+
					(travelEndDate.getDate()<10?"0":"")+
					Integer.toString( travelEndDate.getDate() )+
					" "+
					months[travelEndDate.getMonth()]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		dateLbl = (TextView)view.findViewById(R.id.dateLbl);
		dateLbl.setText(fromtodate);
		
		
		occupancyAdultLbl = (TextView)view.findViewById(R.id.occupancyAdultLbl);
		occupancyChildLbl = (TextView)view.findViewById(R.id.occupancyChildLbl);
		int adultsnum = searchData.getAllAdultsNum();
		int childrennum = searchData.getAllChildrenNum();
		// Only counts above 1 use the plural word, so both 0 and 1 use the singular form.
		occupancyAdultLbl.setText(Integer.toString(adultsnum)+" "+(adultsnum>1?"ADULTS":"ADULT"));
		occupancyChildLbl.setText(Integer.toString(childrennum)+" "+(childrennum>1?"CHILDREN":"CHILD"));
		

		Typeface tf_pt = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
		Typeface tf_ptb = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/PT_Sans-Web-Bold.ttf");
		Typeface tf_ob = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Oswald-Bold.ttf");
		TextView fromLbl = (TextView)view.findViewById(R.id.fromLbl);
		TextView totallbl = (TextView)view.findViewById(R.id.totalLbl);
		fromLbl.setTypeface(tf_ptb);
		totallbl.setTypeface(tf_ob);
		
		TextView pplabel = (TextView)view.findViewById(R.id.ho_pplbl);
		pplabel.setTypeface(tf_ob);

		TextView flightTitle = (TextView)view.findViewById(R.id.flight_title);
		TextView facilitiesTitle = (TextView)view.findViewById(R.id.facilities_title);
		TextView featuresTitle = (TextView)view.findViewById(R.id.features_title);
		flightTitle.setTypeface(tf_pt);
		facilitiesTitle.setTypeface(tf_pt);
		featuresTitle.setTypeface(tf_pt);
		
		priceLbl = (TextView)view.findViewById(R.id.priceLbl);
		priceLbl.setTypeface(tf_ob);
		
		totalPriceLbl = (TextView)view.findViewById(R.id.totalPriceLbl);
		totalPriceLbl.setTypeface(tf_ob);
		// Spinner shown in place of the total price; refreshLabels and onDataLoadFailed hide it
		// again.
		totalPriceProgressBar = (ProgressBar)view.findViewById(R.id.totalPrice_progressbar);

		outboundIataLbl = (TextView)view.findViewById(R.id.ps_outboundIata_lbl);
		departureToDestLbl = (TextView)view.findViewById(R.id.ps_departureToDestination_lbl);
		departTimeToLbl = (TextView)view.findViewById(R.id.ps_departTimeTo_lbl);
		arriveTimeToLbl = (TextView)view.findViewById(R.id.ps_arrivesTo_lbl);
		durationTimeToLbl = (TextView)view.findViewById(R.id.ps_durationTo_lbl);
		inboundIataLbl = (TextView)view.findViewById(R.id.ps_inboundIata_lbl);
		departureFromDestLbl = (TextView)view.findViewById(R.id.ps_departureFromDestination_lbl);
		departTimeFromLbl = (TextView)view.findViewById(R.id.ps_departTimeFrom_lbl);
		arriveTimeFromLbl = (TextView)view.findViewById(R.id.ps_arrivesFrom_lbl);
		durationTimeFromLbl = (TextView)view.findViewById(R.id.ps_durationFrom_lbl);
		
		outboundIataLbl.setTypeface(tf_pt);
		inboundIataLbl.setTypeface(tf_pt);
		
		// Flight legs only need the hotel's holiday and the search result, so they are filled
		// before board types are available.
		refreshInOutBounds();
		
		// Board types may not be cached yet; loadBoardTypes then reports back through the
		// OnDataLoadedListener methods, and onDataLoaded calls refreshLabels.
		boardTypes = InitialDataParser.getBoardTypes();
		if(boardTypes == null){
			InitialDataParser.loadBoardTypes(getActivity().getApplicationContext(), this, true);
		}else{
			refreshLabels();
		}
		
		
		
		return view;
	}

	/**
	 * Looks up the name of the search's default departure airport by IATA code, stopping at the
	 * first match and returning an empty string when there is none.
	 */
	private String getDepartureName(){
		String depiata = searchData.getDefaultDeparture();
		String result = "";
		Data_InitialData idata = Consts.getInitialData();
		Data_DeparturesData[] ddatas = idata.getDepartureAirports();
		for(int i=0;i<ddatas.length;i++){
			if(ddatas[i].getIata().equals(depiata) ){
				result = ddatas[i].getName();
				break;
			}
		}
		return result;
	}
	
	/**
	 * Scans every flight without stopping, so when ids repeat the last match wins; returns null
	 * when no flight has the id.
	 */
	private Data_SearchResultsFlights getFlightsDataByFlightId(int flightId){
		Data_SearchResultsFlights result = null;
		Data_SearchResultsFlights[] flights = searchResult.getFlights();
		for(int i=0;i<flights.length;i++){
			if(flights[i].getFlightId() == flightId){
				result = flights[i];
			}
		}
		return result;
		
	}
	/**
	 * Fills the outbound and inbound flight panels from the flight ids stored on this hotel's
	 * holiday.
	 */
	private void refreshInOutBounds(){
		int hotelId = hotelDetails.getId();
		
		Data_SearchResultHolidays holiday = Consts.findHolidayByAccomodationId(hotelId, searchResult); 
		
		int inboundFlightId = holiday.getInboundFlightId();
		int outboundFlightId = holiday.getOutboundFlightId();
		
		// The first name from the region lookup is the destination shown in both route labels.
		String[] addressNames = InitialDataParser.findRegionAndResortNamesByResortId(hotelDetails.getRegionId());
		
		// The outbound route reads "DEP - ARR" from the flight's own airport codes, and the
		// inbound route below reverses the place names.
		outboundIataLbl.setText(getFlightsDataByFlightId(outboundFlightId).getDepartureAirportCode()+" - "+getFlightsDataByFlightId(outboundFlightId).getArrivalAirportCode());
		departureToDestLbl.setText(getDepartureName()+" to "+addressNames[0]);
		
		Date _depDate, _arrDate;
		// Flight times are parsed as local date-times without a zone, so no time zone conversion
		// is applied.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// Each leg is parsed in its own try block, so a bad timestamp on one leg leaves only that
		// leg's time and duration labels unchanged.
		try {
			_depDate = sdf.parse( getFlightsDataByFlightId(outboundFlightId).getDepartureDateTime() );
			_arrDate = sdf.parse( getFlightsDataByFlightId(outboundFlightId).getArrivalDateTime() );
			calendar.setTime(_depDate);
			// Produces text like "SUN 05 MARCH @ 09:05", with day, hour and minute padded to two
			// digits.
			String depDateString = days[calendar.get(Calendar.DAY_OF_WEEK)-1]+" "+(calendar.get(Calendar.DATE)<10?"0"+Integer.toString(calendar.get(Calendar.DATE)):Integer.toString(calendar.get(Calendar.DATE)))+" "+months[calendar.get(Calendar.MONTH)]+" @ "+(_depDate.getHours()<10?"0"+Integer.toString(_depDate.getHours()):Integer.toString(_depDate.getHours()))+":"+(_depDate.getMinutes()<10?"0"+Integer.toString(_depDate.getMinutes()):Integer.toString(_depDate.getMinutes())); 
			calendar.setTime(_arrDate);
			String arriveDateString = days[calendar.get(Calendar.DAY_OF_WEEK)-1]+" "+(calendar.get(Calendar.DATE)<10?"0"+Integer.toString(calendar.get(Calendar.DATE)):Integer.toString(calendar.get(Calendar.DATE)))+" "+months[calendar.get(Calendar.MONTH)]+" @ "+(_arrDate.getHours()<10?"0"+Integer.toString(_arrDate.getHours()):Integer.toString(_arrDate.getHours()))+":"+(_arrDate.getMinutes()<10?"0"+Integer.toString(_arrDate.getMinutes()):Integer.toString(_arrDate.getMinutes()));
			
			departTimeToLbl.setText(depDateString);
			arriveTimeToLbl.setText(arriveDateString);
			
			// Duration in minutes is split into hours and minutes; for example 135 gives "02:15
			// Hrs".
			int hrs = getFlightsDataByFlightId(outboundFlightId).getDurationinmins()/60;
			int mins = getFlightsDataByFlightId(outboundFlightId).getDurationinmins()%60;
			durationTimeToLbl.setText((hrs<10?"0"+Integer.toString(hrs):Integer.toString(hrs))+":"+(mins<10?"0"+Integer.toString(mins):Integer.toString(mins))+" Hrs");
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		
		inboundIataLbl.setText(getFlightsDataByFlightId(inboundFlightId).getDepartureAirportCode()+" - "+getFlightsDataByFlightId(inboundFlightId).getArrivalAirportCode());
		departureFromDestLbl.setText(addressNames[0]+" to "+getDepartureName());
		try {
			_depDate = sdf.parse( getFlightsDataByFlightId(inboundFlightId).getDepartureDateTime() );
			_arrDate = sdf.parse( getFlightsDataByFlightId(inboundFlightId).getArrivalDateTime() );
			calendar.setTime(_depDate);
			String depDateString = days[calendar.get(Calendar.DAY_OF_WEEK)-1]+" "+(calendar.get(Calendar.DATE)<10?"0"+Integer.toString(calendar.get(Calendar.DATE)):Integer.toString(calendar.get(Calendar.DATE)))+" "+months[calendar.get(Calendar.MONTH)]+" @ "+(_depDate.getHours()<10?"0"+Integer.toString(_depDate.getHours()):Integer.toString(_depDate.getHours()))+":"+(_depDate.getMinutes()<10?"0"+Integer.toString(_depDate.getMinutes()):Integer.toString(_depDate.getMinutes())); 
			calendar.setTime(_arrDate);
			String arriveDateString = days[calendar.get(Calendar.DAY_OF_WEEK)-1]+" "+(calendar.get(Calendar.DATE)<10?"0"+Integer.toString(calendar.get(Calendar.DATE)):Integer.toString(calendar.get(Calendar.DATE)))+" "+months[calendar.get(Calendar.MONTH)]+" @ "+(_arrDate.getHours()<10?"0"+Integer.toString(_arrDate.getHours()):Integer.toString(_arrDate.getHours()))+":"+(_arrDate.getMinutes()<10?"0"+Integer.toString(_arrDate.getMinutes()):Integer.toString(_arrDate.getMinutes()));
			
			departTimeFromLbl.setText(depDateString);
			arriveTimeFromLbl.setText(arriveDateString);
			
			int hrs = getFlightsDataByFlightId(inboundFlightId).getDurationinmins()/60;
			int mins = getFlightsDataByFlightId(inboundFlightId).getDurationinmins()%60;
			durationTimeFromLbl.setText((hrs<10?"0"+Integer.toString(hrs):Integer.toString(hrs))+":"+(mins<10?"0"+Integer.toString(mins):Integer.toString(mins))+" Hrs");
		} catch (ParseException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Shows the total price and hides its loading spinner without changing the price text.
	 */
	private void refreshTotalPriceLabel(){
		totalPriceLbl.setVisibility(View.VISIBLE);
		totalPriceProgressBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * Recomputes the selector lists, updates the booking rooms and prices for the current room and
	 * board positions, updates the labels and then the selector buttons.
	 */
	private void refreshLabels(){
		boardTypesData = Consts.getBoardTypesForRoomId(selectedRoomData.getRoomId(), searchResult);
		roomTypesData = Consts.getRoomDescriptionsForAccomodationIdAsStringArray(selectedRoomData.getHotelId(), searchResult);
		// Null when no room option of this hotel matches the chosen room ids; then only the
		// spinner is hidden and the labels keep their text.
		Data_SearchResultHolidaysRoomOptions roptions = findHolidayByAccomId(hotelDetails.getId(), selectedRoomData.getRoomId());
		if(roptions!=null){
			
			// Each booking room gets the board code of the option at the selected room position
			// and its own room id by index; onDialogComplete sets the room position and room ids
			// together, so both lookups point at the same option.
			if (bookingData!=null && bookingData.getAccomodation()!=null){
				for (int i = 0; i<bookingData.getAccomodation().getRooms().length;i++){
					bookingData.getAccomodation().getRooms()[i].setBoardCode(Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).getRoomOptions()[selectedRoomData.getSelectedRoomPosition()].getHolidayCosts()[selectedRoomData.getselectedBoardPosition()].getBoardCode());
					bookingData.getAccomodation().getRooms()[i].setRoomId(roptions.getRoomIdsByQuantity()[i]);
				}
			}
			// Both prices come from the holiday cost at the selected board position of the matched
			// room option.
			float actualprice = roptions.getHolidayCosts()[selectedRoomData.getselectedBoardPosition()].getPerPersonCost();
			float totalPrice = roptions.getHolidayCosts()[selectedRoomData.getselectedBoardPosition()].getCost();
			selectedRoomData.setBasePrice(actualprice); //set actual per person cost
			selectedRoomData.setBaseFullPrice(totalPrice);
			selectedRoomData.setTotalPrice(totalPrice);
			
			// The int cast drops the fraction rather than rounding, so 499.99 shows as 499.
			priceLbl.setText(Integer.toString((int) (actualprice) ));
			totalPriceLbl.setText("£"+Integer.toString((int) (totalPrice)) );
			
			totalPriceLbl.setVisibility(View.VISIBLE);
			totalPriceProgressBar.setVisibility(View.INVISIBLE);
			
			// The room label is taken by selected room position from all room descriptions, and
			// the board label by selected board position from the boards of the chosen room.
			String roomtypetext = roomTypesData[selectedRoomData.getSelectedRoomPosition()];
			roomTypeLbl.setText(roomtypetext);
			
			boardTypeLbl.setText(boardTypesData[selectedRoomData.getselectedBoardPosition()]);
		}else{
			totalPriceProgressBar.setVisibility(View.INVISIBLE);
		}	
		refreshBoardTypeAndRoomTypeButtons();
	}
	
	
	/**
	 * Maps each facility to its value string, keeping order and length; an empty input gives an
	 * empty array.
	 */
	private String[] getValuesFromFacilities(Data_HotelDetailsFacilities[] fac){

		String[] result = new String[fac.length];
		for(int i=0;i<fac.length;i++){
			result[i] = fac[i].getValue();
		}
		return result;
	}
	/**
	 * Same mapping for features.
	 */
	private String[] getValuesFromFeatures(Data_HotelDetailsFeatures[] features){
		String[] result = new String[features.length];
		for(int i=0;i<features.length;i++){
			result[i] = features[i].getValue();
		}
		return result;
	}
	
	/**
	 * Same lookup as getDepartureName but for a given IATA code, returning an empty string when
	 * nothing matches.
	 */
	private String getDepartureAirportName(String defaultIata){
		String result = "";
		Data_InitialData initialdata = Consts.getInitialData(); 
		Data_DeparturesData[] departureDatas = initialdata.getDepartureAirports();
		for(int i=0;i<departureDatas.length;i++){
			if(departureDatas[i].getIata().equals(defaultIata)){
				result = departureDatas[i].getName();
				break;
			}
		}
		return result;
	}
	@SuppressWarnings("unused")
	private String getArrivalAirPortName(String arrivalIata){
		String result = "";
		Data_InitialData initialdata = Consts.getInitialData();
		Data_region[] regions = initialdata.getRegions();
		for (int i=0;i<regions.length;i++){
			String[] servedbys = regions[i].getServedBy();
			for(int j=0;j<servedbys.length;j++){
				if(servedbys[j].toUpperCase().equals(arrivalIata.toUpperCase())){
					result = regions[i].getName();
					break;
				}
			}
			if(result.length()>0) return result;
		}
		
		return result;
	}
	@SuppressWarnings("unused")
	private int getChildNumAboveMaxChildAge(){
		int childMaxAge = hotelDetails.getChildAge().getMax();
		int result = 0;
		ArrayList<Data_RoomsData> roomsdata = searchData.getRoomsData();
		for(int i=0;i<roomsdata.size();i++){
			ArrayList<Data_ChildrenData> childrendata = roomsdata.get(i).getChildrenData();
			for(int j=0;j<childrendata.size();j++){
				if(childrendata.get(j).getAge() >= childMaxAge){
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Grid adapter showing one string per cell for the facilities and features grids.
	 */
	private class DetailGridsAdapter extends BaseAdapter{
		private Context context;
		private String[] data;
		public DetailGridsAdapter(Context context, String[] data) {
			this.context = context;
			this.data = data;
		}
		@Override	public int getCount() { return data.length; }
		@Override	public Object getItem(int position) { return data[position]; }
		@Override	public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell view is reused as is; only a new one is inflated.
			if(convertView==null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.hotel_details_facilities_features_grid_cell, null, false);
			}
			// The typeface is loaded from assets on each getView call before the cell text is set.
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Bold.ttf");
			TextView tv = (TextView)convertView.findViewById(R.id.facilitiesText);
			tv.setTypeface(tf);
			tv.setText(data[position]);
			return convertView;
		}
		
	}
	
	/**
	 * Carousel adapter over the hotel images with a padding copy at each end, which the
	 * page-change listener in onCreateView relies on.
	 */
	private class ImagePagerAdapter extends PagerAdapter{
		final String TAG = "ImagePagerAdapter";
		private Context context;
		private Data_HotelDetails hotelDetails;
		private Data_HotelDetailsImages[] images;
		
		public ImagePagerAdapter(Context context, Data_HotelDetails hoteldetails){
			this.context = context;
			hotelDetails = hoteldetails;
			// pad with the last image in front and the first image at the end for circular paging
			images = new Data_HotelDetailsImages[hoteldetails.getImages().length+2];
			images[0] = hoteldetails.getImages()[hoteldetails.getImages().length-1];
			images[images.length-1] = hoteldetails.getImages()[0];
			for(int i=0;i<hoteldetails.getImages().length;i++){
				images[i+1] = hoteldetails.getImages()[i];
			}
		}
		
		@Override	public int getCount() {	return images.length; }
		/**
		 * instantiateItem returns the page view itself, so the key check is plain identity.
		 */
		@Override	public boolean isViewFromObject(View view, Object object) { return view == object; }
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			FrameLayout imageitem = (FrameLayout)inflater.inflate(R.layout.hotel_detail_overview_image_item, null, false);
			final ProgressBar pb = (ProgressBar)imageitem.findViewById(R.id.prbar);
			pb.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) imageitem.findViewById(R.id.imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final TextView image_bg_lbl = (TextView)imageitem.findViewById(R.id.hotel_image_bg_lbl);   
			((ViewPager) container).addView(imageitem, 0);
			
			String imageurl = images[position].getImageUrl();
			Picasso.with(context).load(imageurl).into(imageView, new Callback() {
				
				@Override
				public void onSuccess() {
					pb.setVisibility(View.GONE);
				}
				
				@Override
				public void onError() {
					pb.setVisibility(View.GONE);
					// On failure the page shows an error text behind the empty image instead of a
					// picture.
					image_bg_lbl.setText("Error loading image");
				}
			});
			
			return imageitem;
		} 
		
		
		/**
		 * Removes the page view that instantiateItem returned for this position.
		 */
		@Override	
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Returns this hotel's room option whose room ids match, or the first option when the first
	 * room id is 0, or null when nothing matches.
	 */
	private Data_SearchResultHolidaysRoomOptions findHolidayByAccomId(int accomodationId, int[] roomIds){
		
		Data_SearchResultHolidays[] holidays = searchResult.getHolidays();
		Data_SearchResultHolidaysRoomOptions result = null;
		for(int i=0;i<holidays.length;i++){
			if( holidays[i].getAccommodationId() == accomodationId ){
				if(roomIds[0]==0){
					result = holidays[i].getRoomOptions()[0];
					return result;
				}else{
					for(int j=0;j<holidays[i].getRoomOptions().length;j++){
						if(holidays[i].getRoomOptions()[j].hasRoomIds(roomIds)){
							result = holidays[i].getRoomOptions()[j];
							// This break leaves only the room option loop, so a later holiday with
							// the same accommodation id can still replace the result.
							break;
						}
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * Receives the selector dialog's result: params[0] is the type (0 room, 1 board) and params[1]
	 * the chosen list position.
	 */
	@Override
	public void onDialogComplete(Object... params) {
		int type = (Integer)params[0];
		int selectedPosition = (Integer)params[1];
		switch(type){
		// A new room sets new room ids and lowest prices and resets the board to position 0, since
		// each room has its own board list.
		case 0:{//roomType
			selectedRoomData.setSelectedRoomPosition(selectedPosition);
			Data_SearchResultHolidaysRoomOptions[] roomoptions = Consts.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult);
			selectedRoomData.setRoomId( roomoptions[selectedRoomData.getSelectedRoomPosition()].getRoomIds() );
			selectedRoomData.setLowestPrice( Consts.getSmallestPriceInHolidayCost( roomoptions, selectedRoomData.getRoomId() ) );
			selectedRoomData.setLowestPricePerPerson( Consts.getSmallestPricePerPersonInHolidayCost( roomoptions, selectedRoomData.getRoomId() ) );
			selectedRoomData.setselectedBoardPosition( 0 );
			//setting booking board code and room id
			for (int i = 0; i<bookingData.getAccomodation().getRooms().length;i++){
				bookingData.getAccomodation().getRooms()[i].setBoardCode(Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).getRoomOptions()[selectedRoomData.getSelectedRoomPosition()].getHolidayCosts()[selectedRoomData.getselectedBoardPosition()].getBoardCode());
				// Each booking room takes its id from the chosen option by room index.
				bookingData.getAccomodation().getRooms()[i].setRoomId(roomoptions[selectedPosition].getRoomIdsByQuantity()[i]);
			}
			
			// Clears the quote response kept by InitialDataParser after the room changes.
			InitialDataParser.setQuoteResponse(null);
		}break;
		// A board change keeps the room and only rewrites each booking room's board code for the
		// new board position.
		case 1:{//boardType
			selectedRoomData.setselectedBoardPosition( selectedPosition );
			//setting booking board code
			for (int i = 0; i<bookingData.getAccomodation().getRooms().length;i++){
				bookingData.getAccomodation().getRooms()[i].setBoardCode(Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).getRoomOptions()[selectedRoomData.getSelectedRoomPosition()].getHolidayCosts()[selectedRoomData.getselectedBoardPosition()].getBoardCode());
			}
			InitialDataParser.setQuoteResponse(null);
		}break;
		}
		// Runs for both types, so labels, prices and selector states follow the new selection.
		refreshLabels();
	}

	
	/**
	 * Enables a selector only when it has two or more choices and the holiday isn't a saved one;
	 * otherwise its icon is hidden and its click listener removed.
	 */
	private void refreshBoardTypeAndRoomTypeButtons(){
		// Both lists are filled by refreshLabels before this runs; a null list leaves the buttons
		// as onCreateView set them.
		if(boardTypesData == null || roomTypesData == null) return;
		
		
		if(boardTypesData.length < 2){
			boardTypeBtnIcon.setVisibility(View.INVISIBLE);
			boardTypeSelectorBtn.setOnClickListener(null);
		}else{
			boardTypeBtnIcon.setVisibility(View.VISIBLE);
			if(!isShowingSavedHoliday){
				boardTypeSelectorBtn.setOnClickListener(this);
			}else{
				boardTypeSelectorBtn.setOnClickListener(null);
				boardTypeBtnIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		if(roomTypesData.length < 2){
			roomTypeBtnIcon.setVisibility(View.INVISIBLE);
			roomTypeselectorBtn.setOnClickListener(null);
		}else{
			roomTypeBtnIcon.setVisibility(View.VISIBLE);
			if(!isShowingSavedHoliday){
				roomTypeselectorBtn.setOnClickListener(this);
			}else{
				roomTypeBtnIcon.setVisibility(View.INVISIBLE);
				roomTypeselectorBtn.setOnClickListener(null);
			}

		}
		
	
	}

	
	/**
	 * Buttons are matched by identity; the type passed to the dialog (1 board, 0 room) is the type
	 * onDialogComplete switches on.
	 */
	@Override
	public void onClick(View v) {
		if(v == boardTypeSelectorBtn){
			BoardAndRoomTypeDialog dialog = new BoardAndRoomTypeDialog( getActivity(), this, boardTypesData, 1, "Select Board Type", searchResult);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			dialog.show(ft, "boardType");
		}
		if(v == roomTypeselectorBtn){
			if(roomTypesData != null){
				BoardAndRoomTypeDialog dialog = new BoardAndRoomTypeDialog( getActivity(), this, roomTypesData, 0, "Select Room Type", searchResult);
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				dialog.show(ft, "roomType");
			}
		}
	}

	/**
	 * Only the "boardTypes" notification triggers a refresh; the parameter is expected to be a
	 * String.
	 */
	@Override
	public void onDataLoaded(Object param) {
		String data = (String)param;
		if(data.equals("boardTypes")){
			refreshLabels();
		}
	}

	/**
	 * Shows a single error dialog for a failed load and restores the price label.
	 */
	@Override
	public void onDataLoadFailed(Object param) {
		// An error dialog already attached under this tag means one is showing, so repeated
		// failures don't stack dialogs.
		if(getChildFragmentManager().findFragmentByTag("errorDialog") != null) return;
		
		
		String content = (String)param;
		Gson gson = new Gson();
		Data_Error errorData;
		
		// Content mentioning "message" is parsed with Gson as an error object; if parsing throws,
		// the raw content becomes the message.
		if(content != null && content.contains("message")){
			try{
			errorData = gson.fromJson(content, Data_Error.class);
			}catch(Exception e){
				errorData = new Data_Error();
				errorData.setMessage(content);
			}
		}else{
			// Without usable content a generic error is built with one empty additional entry,
			// worded by whether a network connection is available.
			errorData = new Data_Error();
			errorData.setAdditional(new Data_ErrorAdditional[1]);
			errorData.getAdditional()[0] = new Data_ErrorAdditional();
			if(Consts.isNetworkAvailable(getActivity().getApplicationContext())){
				errorData.setMessage("An error occured.\nPlease try again.");
			}else{
				errorData.setMessage("You are not connected to the internet, please try again later!");
			}
		}
		
		if(dialog!=null){
			dialog.dismissAllowingStateLoss();
			dialog = null;
		}
		dialog = new ErrorMsgDialog(getActivity(), errorData, null);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(dialog, "errorDialog");
		// Committing with state loss allowed lets the dialog be added even after the activity has
		// saved its state.
		ft.commitAllowingStateLoss();

		// Shows the price label and hides the spinner even though the load failed.
		totalPriceLbl.setVisibility(View.VISIBLE);
		totalPriceProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates one non-cancelable progress dialog; the null check keeps repeated start events from
	 * adding a second one.
	 */
	@Override
	public void onDataLoadStart() {
		if(pDialog==null){
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Dismisses the progress dialog and clears the field so the next load start creates a fresh
	 * one.
	 */
	@Override
	public void onDataLoadFinished() {
		if(pDialog!=null){
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}

	
	/**
	 * Sends a screen view for this page through the analytics tracker each time the fragment
	 * starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if(et!=null){
			// The "&cd" field sets the screen name that the following app view hit is reported
			// under.
			et.set("&cd", "Hotel - Overview");
			et.send((MapBuilder.createAppView()).build());
		}
	}
	
	/**
	 * Dismisses any error or progress dialog so none stays attached after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if(dialog!=null){
			dialog.dismissAllowingStateLoss();
			dialog = null;
		}
		if(pDialog!=null){
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
		super.onDestroy();
	}
	
}
