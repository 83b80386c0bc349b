/*
 * Builds a price summary screen for the chosen holiday: hotel name and place, outbound and inbound
 * flight times and durations, nights, occupancy, board, room, per-person price, card charge,
 * deposit rows, total and discount. The constructor pulls room, booking, quote and search data
 * from InitialDataParser. onCreateView reads more from it, fills the labels, and looks up flights
 * and the departure airport name through the private helpers. A "notPopover" key in the arguments
 * turns popover mode off. That mode decides which buttons show, whether the card charge is added
 * to the total, and where OK leads. onStart reports an analytics screen view only when that key is
 * present.
 */
package com.callarix.travelapp.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultsFlights;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click listener for both the OK button and the back button.
 */
public class Fragment_PriceSummary extends Fragment implements OnClickListener {
	
	private final String TAG;
	
	private FrameLayout backBtn;
	private LinearLayout okBtnContainer;
	private Button OkBtn;
	
	private TextView hotelNameLbl;
	private TextView hotelDestLbl;
	private TextView inboundIataLbl;
	private TextView outboundIataLbl;
	private TextView durationNightsLbl;
	private TextView occupancyLbl;
	private TextView boardBasisLbl;
	private TextView roomTypeLbl;
	private TextView pricePerPersonLbl;
	private TextView cardChargeLbl;
	private TextView priceTotalLbl;
	private TextView discountLbl;
	
	private TextView departureToDestLbl;
	private TextView departTimeToLbl;
	private TextView arriveTimeToLbl;
	private TextView durationTimeToLbl;
	private TextView departureFromDestLbl;
	private TextView departTimeFromLbl;
	private TextView arriveTimeFromLbl;
	private TextView durationTimeFromLbl;	
	
	private TextView pageTitleLbl;
	
	private Data_SearchData searchData;
	private Data_SearchResultData searchResult;
	private Data_HotelDetails hotelDetails;
	private Data_SelectedRoomDatas selectedRoomData;
	
	private Data_QuoteResponse quoteResponse;
	private Data_Booking bookingData;
	
	/**
	 * Indexed by Calendar fields: months by MONTH (0 for January to 11), days by DAY_OF_WEEK minus
	 * one, since Sunday is 1 there.
	 */
	private String[] months;			
	private String[] days;
	private String boardBasis;
	private String roomType;
	/**
	 * Both hold amounts already formatted to two decimals, with a dot as the decimal mark.
	 */
	private String basePrice;
	private String totalPrice;
	
	private int hotelId;
	/**
	 * Starts true and becomes false only when the arguments carry the "notPopover" key.
	 */
	private boolean popoverMode;
	
	private LinearLayout mindepositRow;
	private TextView minDepositLbl;
	
	private LinearLayout customDepositRow;
	private TextView customDepositLbl;
	private LinearLayout customDepositDueDateRow;
	private TextView customDepositDueDateLbl;
	
	
	/**
	 * Runs when the fragment is built, so InitialDataParser must already hold the selected room,
	 * the booking and a quote response with a quoted price. Their getters are called with no null
	 * checks.
	 */
	public Fragment_PriceSummary(){
		TAG = "Fragment_PriceSummary";
		months	= new String[] { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };			
		days	= new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
		
		popoverMode = true;
		boardBasis = "";
		roomType = "";
		basePrice = "";
		totalPrice = "";
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		bookingData = InitialDataParser.getBookingData();		
		quoteResponse = InitialDataParser.getQuoteResponse();
		
		boardBasis = selectedRoomData.getBoardType();
		roomType = selectedRoomData.getDescription();
		// %.2f uses the default locale, so a comma decimal mark is swapped for a dot. For example,
		// 549.5 formats as "549,50" in such a locale and ends up as "549.50".
		basePrice = String.format("%.2f", quoteResponse.getQuotedPrice().getPerPersonPrice()).replace(",", ".");
		
		searchData = InitialDataParser.getSearchData();
		
	}
	
	public void onResume(){
		// Stores this screen's number in the activity's shared static field before the normal
		// resume runs.
		Activity_SearchResult.selectedFragment = 105;
		super.onResume();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with no parent and not attached; the fragment manager adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.price_summary_layout, null, false);
		
		
		backBtn = (FrameLayout)view.findViewById(R.id.ps_backBtn);
		okBtnContainer = (LinearLayout)view.findViewById(R.id.ps_okbtnContainer);
		
		
		Bundle args = getArguments();
		// There are three cases. Arguments with "notPopover" give non-popover mode with back and
		// OK shown. Arguments without that key leave popover mode and the layout's own visibility,
		// and the back listener is not set. No arguments give popover mode with OK hidden and back
		// shown.
		if(getArguments() != null){
			if(args.containsKey("notPopover")){
				popoverMode = false;
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(this);
				okBtnContainer.setVisibility(View.VISIBLE);
			}
		}else{
			okBtnContainer.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		}
		
		pageTitleLbl = (TextView)view.findViewById(R.id.ps_pageTitle_lbl);
		
		//Section1 - flight information
		//to-flight-details
		hotelNameLbl = (TextView)view.findViewById(R.id.ps_hotelName_lbl);
		hotelDestLbl = (TextView)view.findViewById(R.id.ps_hotelDest_lbl);
		outboundIataLbl = (TextView)view.findViewById(R.id.ps_outboundIata_lbl);
		departureToDestLbl = (TextView)view.findViewById(R.id.ps_departureToDestination_lbl);
		departTimeToLbl = (TextView)view.findViewById(R.id.ps_departTimeTo_lbl);
		arriveTimeToLbl = (TextView)view.findViewById(R.id.ps_arrivesTo_lbl);
		durationTimeToLbl = (TextView)view.findViewById(R.id.ps_durationTo_lbl);

		//from-flight-details
		inboundIataLbl = (TextView)view.findViewById(R.id.ps_inboundIata_lbl);
		departureFromDestLbl = (TextView)view.findViewById(R.id.ps_departureFromDestination_lbl);
		departTimeFromLbl = (TextView)view.findViewById(R.id.ps_departTimeFrom_lbl);
		arriveTimeFromLbl = (TextView)view.findViewById(R.id.ps_arrivesFrom_lbl);
		durationTimeFromLbl = (TextView)view.findViewById(R.id.ps_durationFrom_lbl);
		
		
		//Section2 - stay details
		durationNightsLbl = (TextView)view.findViewById(R.id.ps_durationNights_lbl);		
		occupancyLbl = (TextView)view.findViewById(R.id.ps_occupancy_lbl);
		boardBasisLbl = (TextView)view.findViewById(R.id.ps_boardBasis_lbl);
		roomTypeLbl = (TextView)view.findViewById(R.id.ps_roomType_lbl);
		
		//Section3 - current selection
		
		pricePerPersonLbl = (TextView)view.findViewById(R.id.ps_pricePerPerson_lbl);
		
		mindepositRow = (LinearLayout)view.findViewById(R.id.ps_mindepositRow);
		minDepositLbl = (TextView)view.findViewById(R.id.ps_minDeposit_lbl);
		
		customDepositRow = (LinearLayout)view.findViewById(R.id.ps_customDepositRow);
		customDepositLbl = (TextView)view.findViewById(R.id.ps_customDepositLbl);
		customDepositDueDateRow = (LinearLayout)view.findViewById(R.id.ps_customDepositDueDateRow);
		customDepositDueDateLbl = (TextView)view.findViewById(R.id.ps_customDepositDueDateLbl);
		
		cardChargeLbl = (TextView)view.findViewById(R.id.ps_cardChargeLbl);
		discountLbl = (TextView)view.findViewById(R.id.ps_discountLbl);
		
		priceTotalLbl = (TextView)view.findViewById(R.id.ps_totalPrice_lbl);		
				
		
		OkBtn = (Button)view.findViewById(R.id.ps_okBtn);
		OkBtn.setOnClickListener(this);
		
		// The font is loaded from assets and applied only to the two airport-code labels.
		Typeface tf_pt = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
		inboundIataLbl.setTypeface(tf_pt);
		outboundIataLbl.setTypeface(tf_pt);		
		
		//calculate price
				
		float cardCharge = 0;
				
		if(selectedRoomData.getSelectedCard() != null && !popoverMode){
			cardCharge = selectedRoomData.getSelectedCard().getAmount();
		}
		
		// The booking's quoted total is used when present and non-zero, plus any card charge. For
		// example, 1100 + 15.5 gives "1115.50". Otherwise the selected room's total is shown with
		// no card charge.
		if(bookingData.getQuotedPrice() != null && bookingData.getQuotedPrice().getTotalPrice() != 0){			
			totalPrice = String.format("%.2f", (bookingData.getQuotedPrice().getTotalPrice() + cardCharge)).replace(",", ".");
		}else{
			totalPrice = String.format("%.2f", selectedRoomData.getTotalPrice()).replace(",", ".");
		}
		
		
		// The minimum deposit row shows only if the search asked for deposit payment, but its
		// label is filled either way. The custom deposit takes the entered amount when that string
		// is non-empty, and otherwise copies the minimum deposit text.
		if(quoteResponse.isDepositPaymentAllowed()){
			if(searchData.isDepositPayment()){
				mindepositRow.setVisibility(View.VISIBLE);
			}else{
				mindepositRow.setVisibility(View.GONE);
			}
			minDepositLbl.setText("£" +String.format("%.2f", quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
			
			if(bookingData.getPaymentDeatails().getAmount().length() > 0){				
				customDepositLbl.setText("£" +bookingData.getPaymentDeatails().getAmount());
			} else{
				customDepositLbl.setText(minDepositLbl.getText());
			}
			
			// The due date is parsed and formatted with the same pattern, so only a valid
			// yyyy-MM-dd value is written. On ParseException the label keeps its layout text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
			Date date = new Date();					
			try {
				date = sdf.parse(quoteResponse.getDepositPayment().getBalanceDueDate());								
				
				customDepositDueDateLbl.setText(sdf.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
							
		}else{
			mindepositRow.setVisibility(View.GONE);
			customDepositRow.setVisibility(View.GONE);
			customDepositDueDateRow.setVisibility(View.GONE);
		}
		
		// Shows the card's amount whenever a card is chosen, even in popover mode, where the total
		// above leaves it out.
		if(selectedRoomData.getSelectedCard() != null){
			cardChargeLbl.setText("£" + String.format("%.2f", selectedRoomData.getSelectedCard().getAmount()));
		}else{
			cardChargeLbl.setText("£" + "0.00");
		}
		
		
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Bold.ttf");
		pageTitleLbl.setTypeface(tf);
		
		// Read again just before use. If any of the three is null, the back stack is popped and
		// the view is returned with only the price and deposit parts filled.
		searchData = InitialDataParser.getSearchData();
		searchResult = InitialDataParser.getSearchResult();
		hotelDetails = InitialDataParser.getHotelDetails();		 		
				
		if(searchData == null || searchResult == null || hotelDetails == null){
			getFragmentManager().popBackStack();
			return view;
		}
		
		hotelId = hotelDetails.getId();
		hotelNameLbl.setText(hotelDetails.getName());
		
		// The holiday is found by the hotel id and supplies both flight ids. The place label shows
		// name index 1, then index 0; the route labels use index 0.
		Data_SearchResultHolidays holiday = Consts.findHolidayByAccomodationId(hotelId, searchResult);
		String[] addressNames = InitialDataParser.findRegionAndResortNamesByResortId(hotelDetails.getRegionId());
		hotelDestLbl.setText(addressNames[1] + ", " + addressNames[0]);
		
		
		int inboundFlightId = holiday.getInboundFlightId();
		int outboundFlightId = holiday.getOutboundFlightId();
		
		//set to flight detail
		outboundIataLbl.setText(getFlightsDataByFlightId(outboundFlightId).getDepartureAirportCode() + " - " + getFlightsDataByFlightId(outboundFlightId).getArrivalAirportCode());
		
		
		
		// getDepartureName gives an empty string when no departure airport matches, which leaves "
		// to " plus the place.
		departureToDestLbl.setText(getDepartureName() + " to " +addressNames[0]);
		
		
		String depDateString = "";
		String arriveDateString = "";

        Date depDate = null;
        Date arrivalDate = null;
		// This pattern parses both flights' date-times, and the same calendar is reused for each.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {            
			depDate = sdf.parse(getFlightsDataByFlightId(outboundFlightId).getDepartureDateTime());
			arrivalDate = sdf.parse(getFlightsDataByFlightId(outboundFlightId).getArrivalDateTime());
			
			calendar.setTime(depDate);
			
			// A worked case: DAY_OF_WEEK 6 gives days[5] "FRI", DAY_OF_MONTH 5 gives "05", MONTH 6
			// gives "JULY", and 9 hours with 5 minutes gives "09:05". The result is "FRI 05 JULY @
			// 09:05".
			depDateString  = days[calendar.get(Calendar.DAY_OF_WEEK) - 1]  + 
							" " +
							((calendar.get(Calendar.DAY_OF_MONTH) < 10)?("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))):(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))) +
							" " + 
							months[calendar.get(Calendar.MONTH)] +
							" @ " +
							((depDate.getHours() < 10)?("0" + Integer.toString(depDate.getHours())):(Integer.toString(depDate.getHours()))) +
							":" + 
							((depDate.getMinutes() < 10)?("0" + Integer.toString(depDate.getMinutes())):(Integer.toString(depDate.getMinutes())));
					
					
			calendar.setTime(arrivalDate);
					
				
			arriveDateString = days[calendar.get(Calendar.DAY_OF_WEEK) - 1]  + 
					" " +
					((calendar.get(Calendar.DAY_OF_MONTH) < 10)?("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))):(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))) +
					" " + 
					months[calendar.get(Calendar.MONTH)] +
					" @ " +
					((arrivalDate.getHours() < 10)?("0" + Integer.toString(arrivalDate.getHours())):(Integer.toString(arrivalDate.getHours()))) +
					":" + 
					((arrivalDate.getMinutes() < 10)?("0" + Integer.toString(arrivalDate.getMinutes())):(Integer.toString(arrivalDate.getMinutes())));
		
		
		departTimeToLbl.setText(depDateString);
		arriveTimeToLbl.setText(arriveDateString);
		
		
		// The string built from this difference is replaced below. The label shows the flight's
		// own duration in minutes.
		Date diffdate = new Date(arrivalDate.getTime() - depDate.getTime());
		
		
		String diffString = ((diffdate.getHours() < 10)?("0" + Integer.toString(diffdate.getHours())):(Integer.toString(diffdate.getHours()))) +
				":" + 
				((diffdate.getMinutes() < 10)?("0" + Integer.toString(diffdate.getMinutes())):(Integer.toString(diffdate.getMinutes()))) +
				"Hrs";		
						
		
		// For example, 155 minutes gives 2 hours and 35 minutes, shown as "02:35 Hrs".
		int hrs = getFlightsDataByFlightId(outboundFlightId).getDurationinmins() / 60;
		int mins = getFlightsDataByFlightId(outboundFlightId).getDurationinmins() % 60;
		
		diffString = ((hrs < 10)?("0" + Integer.toString(hrs)):(Integer.toString(hrs))) +
						":" + 
						((mins < 10)?("0" + Integer.toString(mins)):(Integer.toString(mins))) +" Hrs";
		
		durationTimeToLbl.setText(diffString);
		
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		
		
		
		//set from flight detail
		inboundIataLbl.setText(getFlightsDataByFlightId(inboundFlightId).getDepartureAirportCode() + " - " + getFlightsDataByFlightId(inboundFlightId).getArrivalAirportCode());
		departureFromDestLbl.setText(addressNames[0] + " to " + getDepartureName());
		
		try {
			depDate = sdf.parse(getFlightsDataByFlightId(inboundFlightId).getDepartureDateTime());
			arrivalDate = sdf.parse(getFlightsDataByFlightId(inboundFlightId).getArrivalDateTime());
			
			calendar.setTime(depDate);
			
			depDateString  = days[calendar.get(Calendar.DAY_OF_WEEK) - 1]  + 
							" " +
							((calendar.get(Calendar.DAY_OF_MONTH) < 10)?("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))):(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))) +
							" " + 
							months[calendar.get(Calendar.MONTH)] +
							" @ " +
							((depDate.getHours() < 10)?("0" + Integer.toString(depDate.getHours())):(Integer.toString(depDate.getHours()))) +
							":" + 
							((depDate.getMinutes() < 10)?("0" + Integer.toString(depDate.getMinutes())):(Integer.toString(depDate.getMinutes())));
					
					
			calendar.setTime(arrivalDate);
					
				
			arriveDateString = days[calendar.get(Calendar.DAY_OF_WEEK) - 1]  + 
					" " +
					((calendar.get(Calendar.DAY_OF_MONTH) < 10)?("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))):(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))) +
					" " + 
					months[calendar.get(Calendar.MONTH)] +
					" @ " +
					((arrivalDate.getHours() < 10)?("0" + Integer.toString(arrivalDate.getHours())):(Integer.toString(arrivalDate.getHours()))) +
					":" + 
					((arrivalDate.getMinutes() < 10)?("0" + Integer.toString(arrivalDate.getMinutes())):(Integer.toString(arrivalDate.getMinutes())));
		
		
		departTimeFromLbl.setText(depDateString);
		arriveTimeFromLbl.setText(arriveDateString);
		
		
		Date diffdate = new Date(arrivalDate.getTime() - depDate.getTime());
		
		
		String diffString = ((diffdate.getHours() < 10)?("0" + Integer.toString(diffdate.getHours())):(Integer.toString(diffdate.getHours()))) +
				":" + 
				((diffdate.getMinutes() < 10)?("0" + Integer.toString(diffdate.getMinutes())):(Integer.toString(diffdate.getMinutes()))) +
				"Hrs";		
						
		
		int hrs = getFlightsDataByFlightId(inboundFlightId).getDurationinmins() / 60;
		int mins = getFlightsDataByFlightId(inboundFlightId).getDurationinmins() % 60;
		
		diffString = ((hrs < 10)?("0" + Integer.toString(hrs)):(Integer.toString(hrs))) +
						":" + 
						((mins < 10)?("0" + Integer.toString(mins)):(Integer.toString(mins))) +" Hrs";
		
		durationTimeFromLbl.setText(diffString);
		
		} catch (ParseException e) {			
			e.printStackTrace();
		}	
		
		
		//room details
		durationNightsLbl.setText(Integer.toString(searchData.getDuration()) + ((searchData.getDuration()>1)?(" Nights"):(" Night")));
		occupancyLbl.setText(Integer.toString(searchData.getAllAdultsNum()) + ((searchData.getAllAdultsNum()>1)?(" Adults"):(" Adult")) + " & " + Integer.toString(searchData.getAllChildrenNum()) + ((searchData.getAllChildrenNum()>1)?(" Children"):(" Child")));
		boardBasisLbl.setText(boardBasis);
		roomTypeLbl.setText(roomType);
		
		//price details		
		pricePerPersonLbl.setText("£" + basePrice.replace(",", "."));
		priceTotalLbl.setText("£" + totalPrice.replace(",", "."));
		
		// A discount is shown only when the full price is positive and above the booked quoted
		// total, which leaves out the card charge. Without a quoted total the room total stands in,
		// as for the total shown above. The amount shown is the full price minus that total, for
		// example 1200.00 - 1100.00 = "100.00".
		float quotedTotal = (bookingData.getQuotedPrice() != null && bookingData.getQuotedPrice().getTotalPrice() != 0) ? bookingData.getQuotedPrice().getTotalPrice() : selectedRoomData.getTotalPrice();
		if(selectedRoomData.getFullPrice() > 0){		
			if(selectedRoomData.getFullPrice() - quotedTotal > 0){				
				discountLbl.setText("£" + String.format("%.2f", (selectedRoomData.getFullPrice() - quotedTotal)).replace(",", "."));
			}						
		}
		return view;
	}
	
	@SuppressWarnings("unused")
	private int getAdultChildrenNum(){
		int result = 0;
		int minage = hotelDetails.getChildAge().getMin();
		int maxage = hotelDetails.getChildAge().getMax();
		
		for(Data_RoomsData rdata:searchData.getRooms()){
			for(Data_ChildrenData chdata:rdata.getChildrenData()){
				if(chdata.getAge() > maxage){
					result++;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Matches the search's default departure code against the initial data's airport list. It
	 * returns the first match's name, or an empty string when none matches.
	 */
	private String getDepartureName(){
		String depiata = searchData.getDefaultDeparture();
		String result = "";
		
		Data_InitialData idata = Consts.getInitialData();
		Data_DeparturesData[] ddatas = idata.getDepartureAirports(); 
		for(int i=0; i<ddatas.length ;i++){
			if(ddatas[i].getIata().equals(depiata)){
				result = ddatas[i].getName();
				break;
			}
		}		
		return result;		
		
	}
	
	/**
	 * There is no break, so the last flight with the id wins. The result is null when no flight
	 * has that id.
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
	 * In popover mode OK pops everything up to and including the "priceSummary" entry. Otherwise
	 * it replaces the content frame with the confirm screen, pushed as "confirm" so that back
	 * returns here. The back button always pops "priceSummary" inclusively.
	 */
	@Override
	public void onClick(View v) {
		
		if(v == OkBtn){
			if(popoverMode){
				getFragmentManager().popBackStackImmediate("priceSummary", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}else{
				Fragment fragment = new Fragment_Confirm();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.addToBackStack("confirm");
				ft.replace(R.id.content_frame, fragment).commit();
			}
		}
		if(v == backBtn){
			getFragmentManager().popBackStackImmediate("priceSummary", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
	}
	
	/**
	 * Sets the screen name field "&cd" to "Price summary", then sends an app-view hit with it.
	 * This happens only when the arguments carry "notPopover".
	 */
	public void onStart() {
	    super.onStart();
	    if(getArguments() != null && getArguments().containsKey("notPopover")){
	    	EasyTracker et = EasyTracker.getInstance(getActivity());	
			if (et != null) {
				et.set("&cd", "Price summary");
				et.send(MapBuilder.createAppView().build());
			}	    	
	    }
	  }

}
