/*
 * Shows the passenger step of a hotel booking: one tappable row per traveller, grouped by room,
 * with an extra carer row under each infant, and enables Next only when the shared booking record
 * is complete. Search, quote and booking data come from the static holders in InitialDataParser.
 * The passenger array in the booking record is built here once and then filled in by the screens
 * opened from each row. Tapping a row stores the chosen room and passenger index in the shared
 * selected-room data before the selection screen opens, and returning rebuilds the rows from the
 * booking record in onCreateView. When an infant was found, Next moves each infant's carer link
 * onto the carer, and init moves it back when the user returns.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.callarix.travelapp.Datas.Data_BookPassenger;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.InfantDialog;
import com.callarix.travelapp.Dialogs.PassengerDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button and row it builds, and as the completion listener
 * for the infant dialog it shows.
 */
public class Fragment_Passengers extends Fragment implements OnDialogCompleteListener, OnClickListener{

	private View mainView;
	private LayoutInflater inflater;
	private TextView pageTitle;
	private final String TAG = "Fragment_HotelUpgrades";
	private TextView priceSummaryTitleLbl;
	private TextView priceSummaryLbl;
	private LinearLayout priceSummaryBtn;
	private TextView numRoomsLbl;
	private TextView roomsLbl;
	private TextView numAdultsLbl;
	private TextView adultsLbl;
	private TextView numChildrenLbl;
	private TextView childrenLbl;
	private LinearLayout occupancySummaryBtn;
	private LinearLayout content;
	private ArrayList<FrameLayout> buttons;
	private View backBtn;
	private Button nextBtn;
	private Activity_SearchResult parentActivity;
	private Data_SearchData searchData;
	private Data_SearchResultData searchResultData;
	private Data_HotelDetails hotelDetails;
	private Data_SelectedRoomDatas selectedRoomData;
	/**
	 * Number of adult rows whose first name and surname are set. It is a field kept across calls
	 * to init and is only tested for being above zero, to decide whether infant carer rows take
	 * clicks.
	 */
	private int filledAdults = 0;
	private Data_Booking bookingData;
	/**
	 * Holds the InfantDialog shown from Next so onDialogComplete can dismiss that same instance;
	 * null when none is showing.
	 */
	private InfantDialog dialog = null;
	private static int isFirstTimeStart = 0;
	/**
	 * Only ever set to true, by validateForm when a completed infant is seen; it decides whether
	 * Next goes through the infant dialog.
	 */
	private boolean wasInfant = false;
	
	@Override
    public void onAttach(Activity activity) {
		try{
			parentActivity = (Activity_SearchResult)activity;
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		
		// Reuses the booking record held by InitialDataParser, so names entered on later screens
		// survive re-attaching. Only when none exists is a fresh one created and stored back, so
		// every screen works on the same instance.
		bookingData = InitialDataParser.getBookingData();
		if(bookingData == null){
			bookingData = new Data_Booking();
			InitialDataParser.setBookingData(bookingData);
		}
		if(isFirstTimeStart == 0){
			isFirstTimeStart = 1;
		}
		// A passenger dialog is shown on every attach, through the child fragment manager so it
		// belongs to this fragment.
		PassengerDialog dialog = new PassengerDialog(getActivity());
		dialog.show(getChildFragmentManager().beginTransaction(), "passengerDialog");
		
		super.onAttach(activity);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mainView = inflater.inflate(R.layout.hotel_upgrade_passenger_layout, null, false);

    	// Read again on each view creation rather than once, so the rows reflect whatever the
    	// shared holders contain when the user comes back.
    	searchData = InitialDataParser.getSearchData();
    	searchResultData = InitialDataParser.getSearchResult();
    	hotelDetails = InitialDataParser.getHotelDetails();
    	selectedRoomData = InitialDataParser.getSelectedRoomDatas();
    	
    	this.inflater = inflater;
    	init();
    	
        return mainView;
    }
     
	private void init(){
		Typeface tfr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
				
		pageTitle = (TextView) mainView.findViewById(R.id.hup_title_lbl);
		pageTitle.setText("Passengers");
		pageTitle.setTypeface(tfr);
		
		priceSummaryTitleLbl = (TextView) mainView.findViewById(R.id.hup_price_summary_title_lbl);
		priceSummaryTitleLbl.setTypeface(tfr);
		priceSummaryLbl = (TextView) mainView.findViewById(R.id.hup_price_summary_lbl);
		// Formats the quoted total to two decimals. %.2f never groups thousands, so a comma can
		// only be a locale's decimal separator, and replacing it gives for example 1234.5 ->
		// "1234,50" -> "£1234.50".
		priceSummaryLbl.setText("\u00a3"+String.format("%.2f", InitialDataParser.getQuoteResponse().getQuotedPrice().getTotalPrice()).replace(",", "."));
		priceSummaryBtn = (LinearLayout) mainView.findViewById(R.id.hup_price_summary_btn);
		priceSummaryBtn.setOnClickListener(this);
		
		numRoomsLbl = (TextView) mainView.findViewById(R.id.hup_num_rooms_lbl);
		int numrooms = searchData.getRoomsData().size();
		numRoomsLbl.setText(Integer.toString(numrooms));
		backBtn = (View) mainView.findViewById(R.id.hup_backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) mainView.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// Next starts disabled; onResume, which runs after the view exists, enables it when
		// validateForm passes.
		nextBtn.setEnabled(false);
		roomsLbl = (TextView) mainView.findViewById(R.id.hup_room_lbl);
		if(numrooms>1){
			roomsLbl.setText("Rooms");
		}else{
			roomsLbl.setText("Room");
		}
		
		int numadults = searchData.getAllAdultsNum();
		numAdultsLbl = (TextView) mainView.findViewById(R.id.hup_num_adults_lbl);
		numAdultsLbl.setText(Integer.toString(numadults));
		adultsLbl = (TextView) mainView.findViewById(R.id.hup_adults_lbl);
		if(numadults>1){
			adultsLbl.setText("Adults");
		}else{
			adultsLbl.setText("Adult");
		}
		
		int childnum = searchData.getAllChildrenNum();
		numChildrenLbl = (TextView) mainView.findViewById(R.id.hup_num_children_lbl);
		numChildrenLbl.setText(Integer.toString(childnum));
		childrenLbl = (TextView) mainView.findViewById(R.id.hup_children_lbl);
		if(childnum>1){
			childrenLbl.setText("Children");
		}else{
			childrenLbl.setText("Child");
		}
		
		occupancySummaryBtn = (LinearLayout) mainView.findViewById(R.id.hup_occupancy_summary_btn);
		occupancySummaryBtn.setOnClickListener(this);
		
		content = (LinearLayout) mainView.findViewById(R.id.hup_content);
		content.removeAllViews();

		FrameLayout btn = null;
		int passengerpos = 0;
		// The array is sized to every adult and child over all rooms and created only once, so
		// later visits keep the same slots and slot k belongs to the k-th row built below.
		if(bookingData.getPassengers() == null){
			bookingData.setPassengers(new Data_BookPassenger[(numadults+childnum)]);
		}
		// Back from a later step, Next has turned each infant's carer link around (see onClick). It
		// is turned back, so the carer shows on the infant's row and the form checks as before.
		for(Data_BookPassenger bp : bookingData.getPassengers()){
			if(bp!=null && bp.getDependentPassengerId()!=null && !bp.getPassengerType().equals("Infant")){
				getPassengerById(bp.getDependentPassengerId()).setDependentPassengerId(bp.getPassengerId());
				bp.setDependentPassengerId(null);
			}
		}
		// Relies on getRooms() having at least as many entries as getRoomsData(). Each passenger
		// gets the booked room of the room it travels in.
		for(int i=0; i<numrooms; i++){
			LinearLayout roomTitleView = (LinearLayout)inflater.inflate(R.layout.hotel_upgrades_passenger_room_title, null);
			TextView roomTitleLbl = (TextView)roomTitleView.findViewById(R.id.hupr_title);
			roomTitleLbl.setText("Room "+Integer.toString(i+1));
			content.addView(roomTitleView);
			
			int adultsnum = searchData.getRooms().get(i).getAdultsNum();
			int childsnum = searchData.getRooms().get(i).getChildrenData().size();
			for(int j=0; j<adultsnum; j++){
				btn = (FrameLayout)inflater.inflate(R.layout.hotel_upgrades_passengers_btn_item, null);
				TextView title = (TextView)btn.findViewById(R.id.hupbtn_title);
				TextView passIdLbl = (TextView)btn.findViewById(R.id.hupbtn_passenger_id);
				TextView isLeadLbl = (TextView)btn.findViewById(R.id.hupbtn_isLeadLbl);
				// The hidden label holds the 0-based array slot, which onClick reads back; the
				// passenger id stored in the record is that slot plus one.
				passIdLbl.setText(Integer.toString(passengerpos));
				btn.setOnClickListener(this);

				if(i==0 && j==0){
					//the first adult of the first room is the lead passenger
					TextView mainpassLbl = new TextView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mainpassLbl.setLayoutParams(params);
					params.setMargins(Consts.convertPxToDp(getActivity(), 10), 0, Consts.convertPxToDp(getActivity(), 10), Consts.convertPxToDp(getActivity(), 5));
					mainpassLbl.setText("Lead Passenger");
					isLeadLbl.setText("true");
					content.addView(mainpassLbl);
					title.setText("Passenger "+Integer.toString(passengerpos+1)+" Lead Passenger");
				}else{
					title.setText("Passenger "+Integer.toString(passengerpos+1)+" Adult");
				}

				// A record is created only for an empty slot, so names chosen earlier are kept.
				// Its room id is taken from the booked room at the same index as this search room.
				if(bookingData.getPassengers()[passengerpos]==null){
					bookingData.getPassengers()[passengerpos] = new Data_BookPassenger();
					bookingData.getPassengers()[passengerpos].setPassengerId(passengerpos+1);
					bookingData.getPassengers()[passengerpos].setRoomId(bookingData.getAccomodation().getRooms()[i].getRoomId());
					bookingData.getPassengers()[passengerpos].setPassengerType("Adult");
				}
				// The lead flag is rewritten on every build, so the first adult of room one is the
				// only lead, which validateForm requires.
				if(i==0 && j==0){
					bookingData.getPassengers()[passengerpos].setLead(true);
				}else{
					bookingData.getPassengers()[passengerpos].setLead(false);
				}

				if(bookingData.getPassengers()[passengerpos] !=null){
					// An adult counts as filled once first name and surname are set, and its row
					// then shows the full name in place of the placeholder title.
					if(bookingData.getPassengers()[passengerpos].getFirstName()!=null && bookingData.getPassengers()[passengerpos].getSurname()!=null){
						filledAdults++;
						title.setText(bookingData.getPassengers()[passengerpos].getFirstName()+" "+bookingData.getPassengers()[passengerpos].getMiddleName()+" "+bookingData.getPassengers()[passengerpos].getSurname());
					}
				}
				
				passengerpos++;
				content.addView(btn);
				
				// A second note goes below the lead passenger's row, in addition to the label
				// above it.
				if(i==0 && j==0){
					TextView mainpassLbl2 = new TextView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mainpassLbl2.setLayoutParams(params);
					params.setMargins(Consts.convertPxToDp(getActivity(), 10), 0, Consts.convertPxToDp(getActivity(), 10), Consts.convertPxToDp(getActivity(), 5));
					mainpassLbl2.setText(R.string.lead_passenger_text);
					content.addView(mainpassLbl2);
				}
			}
			for(int j=0; j<childsnum; j++){
				btn = (FrameLayout)inflater.inflate(R.layout.hotel_upgrades_passengers_btn_item, null);
				TextView title = (TextView)btn.findViewById(R.id.hupbtn_title);
				TextView passIdLbl = (TextView)btn.findViewById(R.id.hupbtn_passenger_id);
				passIdLbl.setText(Integer.toString(passengerpos));
				btn.setOnClickListener(this);
				
				content.addView(btn);
				
				// Age 2 or above makes a Child, under 2 an Infant. The type is set only when the
				// record is created, so an existing record keeps its type.
				if(bookingData.getPassengers()[passengerpos] == null){
					bookingData.getPassengers()[passengerpos] = new Data_BookPassenger();
					bookingData.getPassengers()[passengerpos].setPassengerId(passengerpos+1);
					bookingData.getPassengers()[passengerpos].setRoomId(bookingData.getAccomodation().getRooms()[i].getRoomId());
					if(searchData.getRooms().get(i).getChildrenData().get(j).getAge()>=2){
						bookingData.getPassengers()[passengerpos].setPassengerType("Child");
					}else{
						bookingData.getPassengers()[passengerpos].setPassengerType("Infant");
					}
				}
				if(bookingData.getPassengers()[passengerpos] !=null && bookingData.getPassengers()[passengerpos].getFirstName()!=null && bookingData.getPassengers()[passengerpos].getSurname()!=null){
						title.setText(bookingData.getPassengers()[passengerpos].getFirstName()+" "+bookingData.getPassengers()[passengerpos].getMiddleName()+" "+bookingData.getPassengers()[passengerpos].getSurname());
						// A named infant also gets a carer row carrying the infant's own slot
						// index. It takes clicks only once at least one adult built so far has
						// both names, and it shows the carer's name when a link exists.
						if(searchData.getRooms().get(i).getChildrenData().get(j).getAge()<2){
							LinearLayout infantBtn = (LinearLayout)inflater.inflate(R.layout.hotel_upgrades_passengers_infant_btn_item, null);
							TextView infanttitle = (TextView)infantBtn.findViewById(R.id.hupbtn_title);
							TextView infantPassIdLbl = (TextView)infantBtn.findViewById(R.id.hupbtn_passenger_id);
							infantPassIdLbl.setText(Integer.toString(passengerpos));
							infanttitle.setText("Infant carer");
							if(filledAdults>0){
								infantBtn.setOnClickListener(this);
							}
							content.addView(infantBtn);
							
							// After the reversal at the top of init, the infant's dependent id is
							// its carer's passenger id, so getPassengerById finds the adult whose
							// name is shown.
							if(bookingData.getPassengers()[passengerpos].getDependentPassengerId()!=null){
								Data_BookPassenger dependentPassenger = getPassengerById(bookingData.getPassengers()[passengerpos].getDependentPassengerId());
								infanttitle.setText(dependentPassenger.getFirstName()+" "+dependentPassenger.getMiddleName()+" "+dependentPassenger.getSurname());
							}
						}
				}else{
					// An unnamed infant still gets a carer row, but with no click listener, so a
					// carer can only be picked after the infant is named.
					if(searchData.getRooms().get(i).getChildrenData().get(j).getAge()>=2){
						title.setText("Passenger "+Integer.toString(passengerpos+1)+" Child");
					}else{
						title.setText("Passenger "+Integer.toString(passengerpos+1)+" Infant");
						LinearLayout infantBtn = (LinearLayout)inflater.inflate(R.layout.hotel_upgrades_passengers_infant_btn_item, null);
						TextView infanttitle = (TextView)infantBtn.findViewById(R.id.hupbtn_title);
						TextView infantPassIdLbl = (TextView)infantBtn.findViewById(R.id.hupbtn_passenger_id);
						infantPassIdLbl.setText(Integer.toString(passengerpos));
						infanttitle.setText("Infant carer");
						content.addView(infantBtn);
					}
					
				}
				
				passengerpos++;
			}
		}
	}
	
	/**
	 * Scans every slot and returns the last non-null record with the given id, or null when none
	 * matches. Ids are the slot plus one, so in the array built by init each id appears once.
	 */
	public Data_BookPassenger getPassengerById(int id){
		Data_BookPassenger result = null;
		for(Data_BookPassenger bp : bookingData.getPassengers()){
			if(bp!=null){
				if(bp.getPassengerId()==id){
					result = bp;
				}
			}
		}
		return result;
	}
	
	/**
	 * Replaces the shared Consts list with a new one holding, for each non-null passenger, the key
	 * firstName_surname_dateOfBirth.
	 */
	private void clearAvailablePassengerPositions(){
		//from bookingdata filldatas, add firstname,surname,dob to the notavailablelist
		Consts.notAvailablePassengerPositions = new ArrayList<String>();
		for(Data_BookPassenger bp : bookingData.getPassengers()){
			if(bp!=null){
				String filename = bp.getFirstName()+"_"+bp.getSurname()+"_"+bp.getDateOfBirth();
				Consts.notAvailablePassengerPositions.add(filename);
			}
		}
	}
	
	@Override
	public void onResume(){
		// Runs after onCreateView has built the passenger array that validateForm iterates, and
		// its result decides whether Next is enabled.
		if(validateForm()){
			nextBtn.setEnabled(true);
		}else{
			nextBtn.setEnabled(false);
		}
		// Contact details are dropped each time this screen resumes, so they are chosen again on
		// the next step.
		bookingData.setContactDetails(null);
		Activity_SearchResult.selectedFragment = 103;
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if(v == backBtn){
			getFragmentManager().popBackStack();
		}else if(v == priceSummaryBtn){
			Fragment fragment = new Fragment_PriceSummary();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("priceSummary");
			ft.replace(R.id.content_frame, fragment).commit();
		}else if(v == occupancySummaryBtn){
			Fragment fragment = new Fragment_SetDefaultsFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("setdefaults");
			ft.replace(R.id.content_frame, fragment).commit();
		}else if(v == nextBtn){
			// Before leaving, each infant's link to its carer is moved onto the carer: the adult
			// gets the infant's id and the infant's own link is cleared. init undoes this on
			// return, so the two moves must stay in step.
			if(wasInfant){
				for(int i=0; i<bookingData.getPassengers().length;i++){
					if(bookingData.getPassengers()[i].getDependentPassengerId()!=null && bookingData.getPassengers()[i].getPassengerType().equals("Infant")){
						Data_BookPassenger parentbp = getPassengerById(bookingData.getPassengers()[i].getDependentPassengerId());
						parentbp.setDependentPassengerId(bookingData.getPassengers()[i].getPassengerId());
						bookingData.getPassengers()[i].setDependentPassengerId(null);
					}
				}
				// The contact step then opens only from onDialogComplete, once the infant dialog
				// reports back through this listener.
				dialog = new InfantDialog(getActivity(), this);
				dialog.show(getChildFragmentManager().beginTransaction(), null);
			}else{
				switchToContactDetails();
			}
		}else{
			try{
				// Rebuilds the shared list of used passenger keys before the selection screen
				// opens.
				clearAvailablePassengerPositions();
				
				// The tapped row's hidden labels give the 0-based slot and the selection mode.
				// Carer rows carry the infant's slot, so they open the selection for that same
				// slot.
				TextView id = (TextView)v.findViewById(R.id.hupbtn_passenger_id);
				TextView mode = (TextView)v.findViewById(R.id.hupbtn_function);
				// The room index and slot are stored in the shared selected-room data and also
				// passed to the new fragment.
				selectedRoomData.setSelectedRoomPositionInSearchData(findRoomIndexFromPassengerIndex(Integer.valueOf(id.getText().toString())));
				selectedRoomData.setSelectedPassengerPosition(Integer.valueOf(id.getText().toString()));
				selectedRoomData.setPassengerSelectMode(mode.getText().toString());
				Fragment fragment = new Fragment_SelectPassenger(
						null,
						null,
						findRoomIndexFromPassengerIndex(Integer.valueOf(id.getText().toString())),
						Integer.valueOf(id.getText().toString()),
						mode.getText().toString());
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.addToBackStack("selectPassenger");
				ft.replace(R.id.content_frame, fragment).commit();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	}
	
	private boolean validateForm(){
		boolean result = false;
		int filledFields=0;
		int leadPassenger=0;
		int infant=0;
		int infantcarer=0;
		for(Data_BookPassenger bp : bookingData.getPassengers()){
			if(bp!=null){
				// A passenger counts as filled only when it has a non-zero id, a first name, a
				// surname, a date of birth and a type, and neither name is empty.
				if(bp.getPassengerId()!=0 && bp.getFirstName()!=null && bp.getSurname()!=null && bp.getDateOfBirth()!=null && bp.getPassengerType()!=null){
					if(!bp.getFirstName().equals("") && !bp.getSurname().equals("")){
						if(bp.isLead()){
							leadPassenger++;
						}
						if(bp.getPassengerType().equals("Infant")){
							infant++;
							if(bp.getDependentPassengerId()!=null){
								infantcarer++;
							}
						}
						filledFields++;
					}
				}
			}
		}
		// Records that an infant exists, so Next will route through the infant dialog.
		if(infant>0){
			wasInfant = true;
		}
		// The form is valid when every slot is filled (a null slot still counts toward the
		// length), exactly one filled passenger is lead, and every filled infant has a carer link.
		// Example: two adults and one infant, all filled, with no carer picked gives 3 filled of
		// 3, 1 lead, 1 infant and 0 carers, so the result is false.
		if((filledFields==bookingData.getPassengers().length) && (infant==infantcarer) && (leadPassenger==1)){
			result = true;
		}
		return result;
	}
	
	//finds the 0..n index of the room that contains the passenger with the given 0..n passenger index
	//(for example: 3 rooms with 5, 6 and 3 passengers respectively and passIndex 7 gives 1, since it is in the second room)
	private int findRoomIndexFromPassengerIndex(int passIndex){
		// Stays -1 when passIndex is at or beyond the total passenger count.
		int result = -1;
		
		int roomsnum = searchData.getRooms().size();
		int passengersInRoom = 0;
		int counter = 0;
		for(int i=0; i<roomsnum; i++){
			 // The per-room count is adults plus children, the same rows init builds for each
			 // room.
			 passengersInRoom = searchData.getRooms().get(i).getAdultsNum() + searchData.getRooms().get(i).getChildrenData().size();
			 for(int j=0; j<passengersInRoom; j++){
				 // Adds this room's passenger count to the running total one step at a time. For
				 // rooms of 2 and 3 with passIndex 2, the total is 2 after room 0 and 2<2 fails;
				 // after room 1 it is 5, so the result is 1.
				 counter++;
			 }
			 if(passIndex<counter){
				 result = i;
				 break;
			 }
		}
		
		return result;
	}

	@Override
	public void onDialogComplete(Object... params) {
		// Only the infant dialog's completion is acted on; params[0] must be a String or the cast
		// throws.
		if(((String) params[0]).equals("infantDialog")){
			if(dialog!=null){
				// dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
				// once the activity state has been saved.
				dialog.dismissAllowingStateLoss();
				dialog = null;
			}
			switchToContactDetails();
		}
	}
	
	private void switchToContactDetails(){
		// Added to the back stack, so Back returns here, and init then restores the infants' carer
		// links.
		Fragment fragment = new Fragment_SelectContactDetails();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("selectContactDetails");
		ft.replace(R.id.content_frame, fragment).commit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	    // Get tracker.
	    EasyTracker et = EasyTracker.getInstance(getActivity());
	    if(et != null) {
		    // Setting &cd names the screen on the tracker for this and later hits, and an app view
		    // hit is sent on each start.
		    et.set("&cd", "Passenger Overview List");
	    	et.send(MapBuilder.createAppView().build());
	    }
	}
}
