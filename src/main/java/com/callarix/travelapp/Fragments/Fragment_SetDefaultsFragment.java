/*
 * Lets the user edit a default room occupancy (number of rooms, adults and children per room, and
 * each child's age) and save it for later searches. The counts live in per-room arrays, and each
 * change from a number-picker dialog updates them. The table of rows is then rebuilt, or only the
 * touched row's text is updated. Every row gets a numeric view id that encodes its kind, room and
 * child slot, and onClick and setAgeOfChildren decode it. On save the data is checked, stored as
 * the shared search data and in preferences, and the hosting activity is restarted.
 */
package com.callarix.travelapp.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.NumSelectDialog2;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.callarix.travelapp.utils.SharedPrefsManager;

import java.util.ArrayList;

public class Fragment_SetDefaultsFragment extends Fragment implements View.OnClickListener, OnDialogCompleteListener {
	private final String TAG = "Fragment_SetDefaultsFragment";
	private int numberOfRooms;
	/**
	 * Indexed by room; slots at or past numberOfRooms are meant to stay zero so they add nothing
	 * to totals.
	 */
	private int[] numberOfAdults;
	private int[] numberOfChildren;
	private int actualRow;
	/**
	 * Room index that the open picker dialog edits, decoded from the clicked row's id.
	 */
	private int actualRowId;
	/**
	 * View id of the row whose picker is open, used afterwards to find that row again and write
	 * the chosen number into it.
	 */
	private int lastChildId;
	/**
	 * [room][child slot] ages; the second dimension caps children per room at the maximum
	 * adults-plus-children count.
	 */
	private int[][] agesOfChildrenInRooms;
	private LinearLayout mainview;
	private TableRow roomsRow;
	private LayoutInflater inflater;
	private SharedPrefsManager spm;
	private TextView roomNumberTextView;
	private Button savebtn;
	private static Data_SearchData searchData;
	private TextView titleOccupancy,firstTimeLbl;
	private NumSelectDialog2 dialog;
	private View occupancyBackBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		searchData = InitialDataParser.getSearchData();
		mainview = (LinearLayout) inflater.inflate(R.layout.set_defaults_fragment, null);
		firstTimeLbl = (TextView) mainview.findViewById(R.id.first_time_lbl);
		spm = new SharedPrefsManager(this.getActivity().getApplicationContext()); 
		// A first room count comes from preferences, but loadData below replaces it when a stored
		// room list exists.
		this.numberOfRooms = spm.loadDefaultIntData("roomnumber");
		firstTimeLbl.setVisibility(LinearLayout.VISIBLE);
		numberOfAdults = new int[InitialDataParser.getMaxRooms()];
		numberOfChildren = new int[InitialDataParser.getMaxRooms()];
		// The arrays must exist before loadData fills them and refreshRows reads them.
		agesOfChildrenInRooms = new int[InitialDataParser.getMaxRooms()][InitialDataParser.getMaxAdultsPlusChildren()];
		actualRow = 0;
		loadData();
		refreshRows();
		// Set Save Btn Title
		savebtn = (Button) mainview.findViewById(R.id.saveDefaultsBtn);
		savebtn.setOnClickListener(this);
		// A caller can relabel the save button through the "saveBtnTitle" argument.
		if (getArguments() != null) {
			if (getArguments().containsKey("saveBtnTitle")) {
				savebtn.setText(getArguments().getString("saveBtnTitle"));
			}
		}
		titleOccupancy = (TextView) mainview.findViewById(R.id.select_default_occupancy_lbl);
		Typeface titleTf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
		titleOccupancy.setTypeface(titleTf);
		occupancyBackBtn = (View) mainview.findViewById(R.id.occupancyBackClick);
		occupancyBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		((ActionBarActivity)getActivity()).getSupportActionBar().hide();
		return mainview;
	}

	public int getNumOfRooms() {
		return this.numberOfRooms;
	}

	public void setNumOfRooms(int num) {
		// The old count decides which rooms are new: going from 1 to 3 rooms gives rooms 1 and 2
		// two adults each, while going from 3 to 1 zeroes adults and children in rooms 1 and 2.
		// Ages are left as they were.
		int oldnumberofrooms = numberOfRooms;
		numberOfRooms = num;
		spm.saveDefaultData("roomnumber", numberOfRooms);
		for (int i = 0; i < numberOfAdults.length; i++) {
			if (i >= oldnumberofrooms && i < numberOfRooms) {
				numberOfAdults[i] = 2;
			}
			if (i >= numberOfRooms) {
				numberOfAdults[i] = 0;
			}
		}
		for (int i = 0; i < numberOfChildren.length; i++) {
			if (i >= numberOfRooms) {
				numberOfChildren[i] = 0;
			}
		}
		refreshRows();
	}

	public void setNumOfAdults(int num) {
		// Only the row's text changes here, because the number of adults adds or removes no rows.
		numberOfAdults[actualRowId] = num;
		// Setting TextController
		TableRow tr = (TableRow) mainview.findViewById(lastChildId);
		TextView tv = (TextView) tr.findViewById(R.id.tr_num);
		tv.setText(Integer.toString(num));
	}

	public void setNumOfChildren(int num) {
		numberOfChildren[actualRowId] = num;
		// The table is rebuilt first so age rows match the new count; the counts row comes back
		// with the same id (2000 + room), so lastChildId still finds it.
		refreshRows();
		// Setting TextController
		TableRow tr = (TableRow) mainview.findViewById(lastChildId);
		TextView tv = (TextView) tr.findViewById(R.id.tr_num);
		tv.setText(Integer.toString(num));
	}

	public void setAgeOfChildren(int num) {
		// Setting TextController
		TableRow tr = (TableRow) mainview.findViewById(lastChildId);
		TextView tv = (TextView) tr.findViewById(R.id.tr_num);
		tv.setText(Integer.toString(num));

		// Age-row ids are 10000 + room*100 + child*10, so the child slot is the tens digit: for id
		// 10120, 120 - 100 = 20, and 20 / 10 gives child 2 (room 1 comes from actualRowId).
		int childid = (int) (((lastChildId - 10000) - Math.floor((lastChildId - 10000) / 100) * 100) / 10);
		agesOfChildrenInRooms[actualRowId][childid] = num;

	}

	private void saveData() {
		int counter = 0;
		for (int i = 0; i < numberOfAdults.length; i++) {
			if (i <= numberOfRooms) {
				counter = counter + numberOfAdults[i];
			}
		}
		for (int i = 0; i < numberOfChildren.length; i++) {
			if (i <= numberOfRooms) {
				counter = counter + numberOfChildren[i];
			}
		}
		boolean hasEmptyRoom = false;
		boolean hasChildrenParentInRoom = true;
		// Every room in use must hold at least one person; a room with 0 adults and 0 children
		// blocks saving.
		for (int i = 0; i < numberOfRooms; i++) {
			if (numberOfAdults[i] + numberOfChildren[i] == 0) hasEmptyRoom = true;
			if (numberOfAdults[i] == 0 && numberOfChildren[i] > 0) hasChildrenParentInRoom = false;
		}
		// Saving needs at most 9 guests in total, at least one room, and no empty room.
		if (counter <= 9 
				&& numberOfRooms >= 1 
				&& !hasEmptyRoom) {
			ArrayList<Data_RoomsData> roomsdata = new ArrayList<Data_RoomsData>();
			for (int i = 0; i < numberOfRooms; i++) {
				ArrayList<Data_ChildrenData> chdata=new ArrayList<Data_ChildrenData>();

				for (int j = 0; j < numberOfChildren[i]; j++) {
					Data_ChildrenData child = new Data_ChildrenData(agesOfChildrenInRooms[i][j]);
					chdata.add(child);
				}
				Data_RoomsData room = new Data_RoomsData(numberOfAdults[i], chdata);
				roomsdata.add(room);
			}
			// The new rooms go into the shared search data and are marked for reload, and the
			// booking data is reset, so later searches use this occupancy.
			searchData.setRoomsData(roomsdata);
			searchData.setShouldReload(true);
			InitialDataParser.resetBookingData();
			spm.saveDefaultData("roomsdata", roomsdata);
			// Finishing and then starting the same activity class rebuilds the screen around the
			// new defaults.
			getActivity().finish();
			Intent intent = new Intent(getActivity().getApplicationContext(), getActivity().getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}else{
			Data_Error errorMsg = new Data_Error();
			String errorMsgTxt = "";
			if (counter > 9) {
				errorMsgTxt += "Travelling in a group of 10 or more? Please call our group booking hotline on 0113 496 0000\n";
			}
			if(numberOfRooms < 1){
				errorMsgTxt += "You have to set up at least one room.\n";
			}
			if(hasEmptyRoom){
				errorMsgTxt += "You set empty room(s)";
			}
			if(!hasChildrenParentInRoom){
				errorMsgTxt += "You have to add at least one adult in every room.";
			}
			errorMsg.setMessage(errorMsgTxt);
			// After the error dialog closes, the edits are thrown away and the arrays are rebuilt
			// from the last saved room list.
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorMsg, new OnDialogCompleteListener(){

				@Override
				public void onDialogComplete(Object... params) {
					numberOfAdults = new int[InitialDataParser.getMaxRooms()];
					numberOfChildren = new int[InitialDataParser.getMaxRooms()];
					agesOfChildrenInRooms = new int[InitialDataParser.getMaxRooms()][InitialDataParser.getMaxAdultsPlusChildren()];
					actualRow = 0;
					loadData();
					refreshRows();
				}
				
			});
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog, "errorDialog");
			ft.commitAllowingStateLoss();
		}
	}
	
	private void loadData(){
		String jsonstring = spm.loadDefaultRoomData("roomsdata");
		if(jsonstring != null){
			Gson gson = new Gson();
			Data_RoomsData[] roomsdata = gson.fromJson(jsonstring,Data_RoomsData[].class);
			// The room count follows the stored list; a list longer than the arrays would index
			// past their end.
			numberOfRooms = roomsdata.length;
			for(int i=0;i<numberOfRooms;i++){
				numberOfAdults[i] = roomsdata[i].getAdultsNum();
				ArrayList<Data_ChildrenData> childrendata = roomsdata[i].getChildrenData();
				numberOfChildren[i] = childrendata.size();
				for(int j = 0; j<numberOfChildren[i];j++){
					agesOfChildrenInRooms[i][j] = childrendata.get(j).getAge();
				}
			}
		}
	}

	/**
	 * Refresh details to showing
	 */
	private void refreshRows() {
		TableLayout tl = (TableLayout) mainview.findViewById(R.id.setDefaultTableLayout);
		// Every row is rebuilt from the arrays on each refresh, so the arrays are the only lasting
		// state.
		tl.removeAllViews();

		// The room-count row gets id 100 and is always child 0 of the table.
		roomsRow = generateMainRow(100, tl, Integer.toString(this.numberOfRooms), "room(s)", 20, 20, 0);
		roomNumberTextView = (TextView) roomsRow.findViewById(R.id.tr_num);
		roomNumberTextView.setText(Integer.toString(this.numberOfRooms));
		roomsRow.setOnClickListener(this);
		tl.addView(roomsRow);
		for (int i = 0; i < numberOfRooms; i++) {
			TableRow tr_title = (TableRow) inflater.inflate(R.layout.setdefaults_row_title, tl, false);
			LinearLayout tr_title_ll = (LinearLayout) tr_title.getChildAt(0);
			TextView rowTitle = (TextView) tr_title_ll.getChildAt(0);
			rowTitle.setText("Room " + Integer.toString(i + 1));
			tl.addView(tr_title);
			// Row ids encode their meaning: 1000 + room for adults, 2000 + room for children, and
			// 10000 + room*100 + child*10 for ages; onClick relies on these ranges.
			TableRow tr_adults = generateMainRow(1000 + i, tl, Integer.toString(numberOfAdults[i]), "adult(s)", 2, 2, 0);
			TableRow tr_children = generateMainRow(2000 + i, tl, Integer.toString(numberOfChildren[i]), "child(ren)", 2, 2, 0);
			tr_adults.setOnClickListener(this);
			tr_children.setOnClickListener(this);
			tl.addView(tr_adults);
			tl.addView(tr_children);
			if(numberOfChildren[i] > 0){
				TableRow tr_childAgeCautionRow = (TableRow) inflater.inflate(R.layout.setdefaults_childagecautionrow, tl, false);
				tl.addView(tr_childAgeCautionRow);
			}
			for (int j = 0; j < numberOfChildren[i]; j++) {
				TableRow tr = generateMainRow(10000 + i * 100 + j * 10, tl, Integer.toString(agesOfChildrenInRooms[i][j]), "Age:", 2, 2, R.layout.setdefaults_tablerow_childage);
				tr.setOnClickListener(this);
				tl.addView(tr);
			}
		}
	}

	/**
	 * Inflates a settings row with the given id, label and value
	 * 
	 * @return room details row
	 */
	private TableRow generateMainRow(int id, TableLayout tl, String num, String title, int topmargin, int bottommargin, int rowId) {
		TableRow tr;
		// A rowId of 0 means the default row layout; any other value is a layout resource to
		// inflate.
		if (rowId == 0) {
			tr = (TableRow) inflater.inflate(R.layout.setdefaults_tablerow, tl, false);
		} else {
			tr = (TableRow) inflater.inflate(rowId, tl, false);
		}
		// The layout is inflated against the table so it carries TableLayout.LayoutParams; the
		// margins are in pixels.
		TableLayout.LayoutParams lparam = (TableLayout.LayoutParams) tr.getLayoutParams();
		lparam.bottomMargin = bottommargin;
		lparam.topMargin = topmargin;
		tr.setId(id);
		TextView numOf = (TextView) tr.findViewById(R.id.tr_num);
		TextView rowtitle = (TextView) tr.findViewById(R.id.tr_label);
		rowtitle.setText(title);
		numOf.setText(num);
		tr.setLayoutParams(lparam);

		return tr;
	}

	@Override
	public void onClick(View v) {
		if (v == this.savebtn) {
			//save occupancy
			saveData();
		} else if (v == this.roomsRow) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			dialog = new NumSelectDialog2(getActivity(), this, "", 1, InitialDataParser.getMaxRooms(), 0);
			dialog.setTargetFragment(this, 100);
			dialog.show(ft, "numberselector");

			actualRowId = 0;
		} else {
			TableLayout tl = (TableLayout) mainview.findViewById(R.id.setDefaultTableLayout);
			// The loop starts at 1 because child 0 is the room-count row, which the branch above
			// handles.
			for (int i = 1; i < tl.getChildCount(); i++) {
				if (v == tl.getChildAt(i)) {
					int id = v.getId();
					// Ids from 2000 to 9999 are children-count rows, and the room index is id -
					// 2000.
					if (id >= 2000 && id < 10000) {
						FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						dialog = new NumSelectDialog2(getActivity(), this, "", 0, InitialDataParser.getMaxAdultsPlusChildren(), 2);
						dialog.setTargetFragment(this, 400);
						dialog.show(ft, "numberselector");
						actualRowId = (id - 2000);
						actualRow = i;
						lastChildId = id;
					} else if (id - 1000 >= 0 && id - 1000 < 1000) {
						FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						dialog = new NumSelectDialog2(getActivity(), this, "", 1, InitialDataParser.getMaxAdults(), 1);
						dialog.setTargetFragment(this, 300);
						dialog.show(ft, "numberselector");
						actualRowId = (id - 1000);
						actualRow = i;
						lastChildId = id;
					} else if (id >= 10000) {
						lastChildId = id;
						actualRowId = (id - 10000) / 100;
						FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						dialog = new NumSelectDialog2(getActivity(), this, "", 0, 16, 3);
						dialog.setTargetFragment(this, 500);
						dialog.show(ft, "numberselector");
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDialogComplete(Object... params) {
		// params[0] is the picked number and params[1] picks the setter; cases 0–3 line up with
		// the last argument given to each NumSelectDialog2 in onClick.
		int numoftextview = (Integer) params[0];
		int callbackId = (Integer) params[1];
		switch (callbackId) {
			case 0:
				setNumOfRooms(numoftextview);
				break;
			case 1:
				setNumOfAdults(numoftextview);
				break;
			case 2:
				setNumOfChildren(numoftextview);
				break;
			case 3:
				setAgeOfChildren(numoftextview);
				break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Records an app-view hit for the screen "Occupancy settings" when a tracker instance
		// exists.
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if (et != null) {
			et.set("&cd", "Occupancy settings");
			et.send(MapBuilder.createAppView().build());
		}
	}
}
