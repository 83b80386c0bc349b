/*
 * Drives the hotel search filter screen, where the user picks a budget, board type, room type,
 * star ratings and "suitable for" options against a shared Data_Filter. onCreateView binds the
 * views and takes the filter from InitialDataParser. onResume then either loads the suitable-for
 * types asynchronously or goes straight to init, which needs a search result and calls refresh.
 * refresh recounts every option through the filter's numbered modes, then redraws the labels, the
 * star strip and the suitable-for list. Each click or closed dialog changes the filter and runs
 * refresh or init again, so the view always follows the filter's current selections.
 */
package com.callarix.travelapp.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SuitableFor;
import com.callarix.travelapp.Dialogs.Filter_Dialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

public class Fragment_Filter extends Fragment implements OnClickListener,
		OnDataLoadedListener, OnDialogCompleteListener {

	private LinearLayout budgetBtn;
	private TextView budgetBtnLbl;
	private TextView suitableTitle;
	private LinearLayout suitableList;
	private LinearLayout boardTypeBtn;
	private TextView boardTypeBtnLbl;
	/**
	 * Index 0 is the "any" button with value 0; indexes 1 to 4 stand for ratings 2 to 5 (value =
	 * index + 1).
	 */
	private FrameLayout[] stars;
	private LinearLayout roomTypeBtn;
	private TextView roomTypeBtnLbl;
	private Button confirmBtn;
	private Button resetBtn;

	private View backBtn;

	/**
	 * Shared filter state that every count and label below reads and changes.
	 */
	private Data_Filter filter;
	private Data_SearchResultData searchResult;
	private int selectedBudget;
	/**
	 * Stays null until InitialDataParser has the types; onResume and onDialogComplete use this
	 * null to decide whether to load them first.
	 */
	private Data_SuitableFor[] suitableForTypes;
	private final String TAG="Fragment_Filter";
	
	/**
	 * Non-null only while a progress dialog is shown, which keeps a second dialog from being
	 * added.
	 */
	private MyProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.filters_layout, null, false);

		((ActionBarActivity) getActivity()).getSupportActionBar().hide();

		budgetBtn = (LinearLayout) view.findViewById(R.id.filter_budget_btn);
		budgetBtnLbl = (TextView) view.findViewById(R.id.filter_budget_btn_lbl);
		suitableTitle = (TextView) view
				.findViewById(R.id.filter_suitablefor_title);
		suitableList = (LinearLayout) view
				.findViewById(R.id.filter_suitable_list);
		boardTypeBtn = (LinearLayout) view
				.findViewById(R.id.filter_boardtype_btn);
		boardTypeBtnLbl = (TextView) view
				.findViewById(R.id.filter_boardtype_btn_lbl);

		stars = new FrameLayout[5];
		stars[0] = (FrameLayout) view.findViewById(R.id.filter_stars_any_btn);
		stars[1] = (FrameLayout) view.findViewById(R.id.filter_stars_2_btn);
		stars[2] = (FrameLayout) view.findViewById(R.id.filter_stars_3_btn);
		stars[3] = (FrameLayout) view.findViewById(R.id.filter_stars_4_btn);
		stars[4] = (FrameLayout) view.findViewById(R.id.filter_stars_5_btn);

		roomTypeBtn = (LinearLayout) view.findViewById(R.id.filter_roomtype_btn);
		roomTypeBtnLbl = (TextView) view
				.findViewById(R.id.filter_roomtype_btn_lbl);
		confirmBtn = (Button) view.findViewById(R.id.filter_apply_btn);
		resetBtn = (Button) view.findViewById(R.id.filter_reset_btn);

		backBtn = view.findViewById(R.id.filter_backBtn);

		budgetBtn.setOnClickListener(this);
		boardTypeBtn.setOnClickListener(this);
		roomTypeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// Falls back to Data_Filter.getInstance() when the parser has no filter yet.
		filter = InitialDataParser.getFilter();
		
		if (filter == null) {
			filter = Data_Filter.getInstance();
		}

		for (int i = 0; i < stars.length; i++) {
			stars[i].setOnClickListener(this);
		}
		suitableForTypes = InitialDataParser.getSuitablefor();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the types are missing, they load asynchronously with this fragment as listener, and
		// onDataLoaded calls init later; otherwise init runs at once.
		if (suitableForTypes == null) {
			InitialDataParser.loadSuitableFor(this, true);
		}else{
			init();
		}
	}
	
	private void init(){
		// A missing search result makes the activity finish, since there is nothing to filter.
		searchResult = InitialDataParser.getSearchResult();
		if (searchResult == null) {
			getActivity().finish();
		}
		refresh();
	}

	/**
	 * Each group switches the filter to its numbered mode before counting, so the counts and
	 * enabled states come from the matching mode.
	 */
	private void refresh() {
		filter.filter(1);
		String[] data = Consts.budgetList;

		// Passes each budget index from 0 to budgetList.length - 1 to countEqualBudgetRange; its
		// return value is not read here.
		for (int i = 0; i < data.length; i++) {
			filter.countEqualBudgetRange(i);
		}

		filter.filter(3);
		ArrayList<String> filter_bc = filter.getDifferentBoardCodes();
		String[] boardCodes = filter_bc
				.toArray(new String[filter_bc.size()]);

		data = boardCodes;

		for (int i = 0; i < data.length; i++) {
			filter.countEqualBoardCodes(data[i]);
		}

		filter.filter(4);
		ArrayList<String> filter_rt = filter.getDifferentRoomTypes();
		String[] roomtype = filter_rt.toArray(new String[filter_rt
				.size()]);

		data = roomtype;

		for (int i = 0; i < data.length; i++) {
			filter.countEqualRoomTypes(data[i]);
		}

		Integer value = 0;
		int counter = 0;
		filter.filter(2);

		// For i = 0 the value stays 0 ("any"), and for i = 1..4 it becomes 2..5. The "any" button
		// is always enabled, and a rating button is enabled only if some result has that rating.
		for (int i = 0; i < stars.length; i++) {
			if (i > 0) {
				value = i + 1;
			}

			if (filter.countEqualStarRatings(value) != 0
					|| (value == 0 && i == 0)) {
				stars[i].setEnabled(true);
			} else {
				stars[i].setEnabled(false);
			}

			if (filter.getRating().contains(value)) {
				counter++;
			}

			selectStar(stars[i], value);
		}

		// Selecting all four ratings equals no restriction. For example, ratings {2,3,4,5} give
		// counter 4, so the list is cleared and the strip is redrawn with "any" selected.
		if (counter == stars.length - 1) {
			filter.getRating().clear();
			for (int i = 1; i < stars.length; i++) {
				selectStar(stars[i], i + 1);
			}
			selectStar(stars[0], 0);
		}

		filter.filter(0);
		// With no budget chosen the label shows "Any", with one it shows that budget's name from
		// Consts.budgetList, and with more it shows "Multiple selected". The board and room labels
		// below follow the same rule.
		if (filter.getSelectedBudgetPricePosition().size() == 0) {
			budgetBtnLbl.setText("Any");
		} else if (filter.getSelectedBudgetPricePosition().size() == 1) {
			budgetBtnLbl.setText(Consts.budgetList[filter
					.getSelectedBudgetPricePosition().get(0)]);
		} else {
			budgetBtnLbl.setText("Multiple selected");
		}

		if (filter.getBoardTypes().size() == 0) {
			boardTypeBtnLbl.setText("Any");
		} else if (filter.getBoardTypes().size() == 1) {
			boardTypeBtnLbl.setText(Consts
					.getBoardTypeNameByBoardCode(filter
							.getBoardTypes().get(0)));
		} else {
			boardTypeBtnLbl.setText("Multiple selected");
		}

		if (filter.getRoomTypes().size() == 0) {
			roomTypeBtnLbl.setText("Any");
		} else if (filter.getRoomTypes().size() == 1) {
			roomTypeBtnLbl.setText(filter.getRoomTypes().get(
					0));
		} else {
			roomTypeBtnLbl.setText("Multiple selected");
		}

		createList();

	}

	/**
	 * Rebuilds the suitable-for rows from scratch on each refresh. The whole section is hidden
	 * when no type is known or when no type matches any accommodation.
	 */
	private void createList() {
		suitableList.removeAllViews();
		suitableList.setVisibility(View.VISIBLE);
		suitableTitle.setVisibility(View.VISIBLE);
		if (suitableForTypes != null && suitableForTypes.length > 0) {
			int counter = 0;
			int notEmptyCounter = 0;
			for (Data_SuitableFor sf : suitableForTypes) {
				int count = countSuitableForTypesInAccomsByKey(sf
						.getKey());
				// A selected option whose count drops to zero is removed from the filter and
				// counted again, so a selection with no results does not stay stuck on.
				if (count == 0) {
					if (filter.getSuitableFor().contains(
							sf.getKey())) {
						filter.removeSuitableFor(sf.getKey());
						count = countSuitableForTypesInAccomsByKey(sf.getKey());
					}
				}
				boolean suitableForEnabled = count != 0;
				if (suitableForEnabled) {
					notEmptyCounter++;
				}

				// The last row is built without its underline.
				if (counter == suitableForTypes.length - 1) {
					addSuitableForListElem(sf.getValue(),
							count, sf.getKey(),
							suitableForEnabled, false);
				} else {
					addSuitableForListElem(sf.getValue(),
							count, sf.getKey(),
							suitableForEnabled, true);
				}
				counter++;
			}

			if (notEmptyCounter == 0) {
				suitableTitle.setVisibility(View.GONE);
				suitableList.setVisibility(View.GONE);
			}
		} else {
			suitableTitle.setVisibility(View.GONE);
			suitableList.setVisibility(View.GONE);
		}
	}

	/**
	 * The key is stored in a hidden TextView so that the row's click listener can read it back.
	 * Disabled rows are greyed out, show neither count nor tick, and get no click listener.
	 */
	private void addSuitableForListElem(String title, int numofResults,
			String id, boolean isEnabled, boolean needUnderLine) {
		FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.filter_list_item, null, false);
		ImageView tick_icon = (ImageView) layout
				.findViewById(R.id.filter_List_tick_icon);
		TextView titlelbl = (TextView) layout
				.findViewById(R.id.filter_List_title_lbl);
		titlelbl.setText(title);
		TextView numofSuitableforlbl = (TextView) layout
				.findViewById(R.id.filter_List_numofresults);
		numofSuitableforlbl.setText("(" + numofResults + ")");
		TextView listId = (TextView) layout.findViewById(R.id.filter_List_id);
		listId.setText(id);
		if (!needUnderLine) {
			layout.findViewById(R.id.filter_list_underline).setVisibility(
					View.INVISIBLE);
		}
		if (!isEnabled) {
			layout.setBackgroundColor(0xfff6f6f6);
			titlelbl.setTextColor(Color.LTGRAY);
			numofSuitableforlbl.setVisibility(View.INVISIBLE);
			tick_icon.setVisibility(View.INVISIBLE);
		} else {
			if (filter.isSuitableForInSuitableFors(id)) {
				tick_icon.setVisibility(View.VISIBLE);
			} else {
				tick_icon.setVisibility(View.INVISIBLE);
			}
			layout.setOnClickListener(new SuitableforListOnClickListener());
		}
		suitableList.addView(layout);
	}

	/** OnClick event listener, which handles the listitem's onClick events */
	private class SuitableforListOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles the key read from the clicked row, then redraws the screen so counts and
			// ticks follow the new selection.
			String id = ((TextView) v.findViewById(R.id.filter_List_id))
					.getText().toString();
			if (filter.isSuitableForInSuitableFors(id)) {
				filter.removeSuitableFor(id);
			} else {
				filter.addSuitableFor(id);
			}
			refresh();
		}
	}

	/**
	 * Counts how many accommodations would remain if this key were selected along with the current
	 * selections. The key is added for the count and taken out again if it was not selected
	 * before. For example, with {a} selected and key b, it counts accommodations suitable for both
	 * a and b, then removes b.
	 */
	private int countSuitableForTypesInAccomsByKey(String key) {
		int result = 0;
		boolean shouldremoveKey;

		// Counting needs mode 5, so the filter is switched only when it is in another mode.
		if (filter.getMode() != 5) {
			filter.filter(5);
		}

		if (filter.getSuitableFor().contains(key)) {
			shouldremoveKey = false;
		} else {
			shouldremoveKey = true;
		}
		// addKey
		filter.addSuitableFor(key);

		String[] expectedsuitableFor = filter
				.getSuitableFor().toArray(
						new String[filter.getSuitableFor()
								.size()]);

		// A null accommodation list gives a count of 0.
		if (filter.getFilteredSearchResult().getAccommodations() != null) {
			for (Data_SearchResultAccomodations accom : filter.getFilteredSearchResult().getAccommodations()) {
				if (accom.isSuitableFor(expectedsuitableFor)) {
					result++;
				}
			}
		}

		if (shouldremoveKey) {
			filter.getSuitableFor().remove(key);
		}

		return result;
	}

	private Data_SuitableFor findSuitableTypeByKey(String key) {
		Data_SuitableFor result = null;
		for (Data_SuitableFor sf : suitableForTypes) {
			if (sf.getKey().equalsIgnoreCase(key)) {
				result = sf;
				break;
			}
		}
		return result;
	}

	/**
	 * Chooses the drawable by position: value 0 takes the left end, 5 the right end, and any other
	 * value an inner piece. Unselected rating buttons that are disabled get the disabled look.
	 */
	private void selectStar(View v, int value) {
		ImageView filterstar = (ImageView) v.findViewById(R.id.filter_star);
		if (!filter.getRating().contains(value)) {
			// not selected
			if (filterstar != null) {
				filterstar.setImageDrawable(getResources().getDrawable(
						R.drawable.star_orange));
			}
			switch (value) {
			case 0:
				// left side
				v.setBackgroundResource(R.drawable.filter_star_left_side_normal);
				break;
			case 5:
				// right side
				if (v.isEnabled()) {
					v.setBackgroundResource(R.drawable.filter_star_right_side_normal);
				} else {
					v.setBackgroundResource(R.drawable.filter_star_right_side_disabled);
				}
				break;
			default:
				// inner
				if (v.isEnabled()) {
					v.setBackgroundResource(R.drawable.filter_star_inner_normal);
				} else {
					v.setBackgroundResource(R.drawable.filter_star_inner_disabled);
				}
				break;
			}
		} else {
			// selected
			if (filterstar != null) {
				filterstar.setImageDrawable(getResources().getDrawable(
						R.drawable.star_black));
			}
			switch (value) {
			case 0:
				// left side
				v.setBackgroundResource(R.drawable.filter_star_left_side_selected);
				break;
			case 5:
				// right side
				v.setBackgroundResource(R.drawable.filter_star_right_side_selected);
				break;
			default:
				// inner
				v.setBackgroundResource(R.drawable.filter_star_inner_selected);
				break;
			}
		}

		// With no rating selected, "any" is shown as selected whatever value was drawn.
		if (filter.getRating().size() == 0) {
			stars[0].setBackgroundResource(R.drawable.filter_star_left_side_selected);
		}

	}

	private void selectStars(View v) {
		int counter = 0;
		for (int i = 0; i < stars.length; i++) {
			Integer value = 0;
			if (i != 0) {
				value = i + 1;
			}
			int numOfResults = filter
					.countEqualStarRatings(value);
			if (filter.getRating().contains(value)) {
				counter++;
			}
			if (numOfResults == 0 && i > 0) {
				stars[i].setEnabled(false);
			} else {
				stars[i].setEnabled(true);
			}
			selectStar(stars[i], value);
		}

		if (counter == stars.length - 1) {
			filter.getRating().clear();
			for (int i = 1; i < stars.length; i++) {
				selectStar(stars[i], i + 1);
			}
			selectStar(stars[0], 0);
		}
		refresh();
	}

	@Override
	public void onDataLoadStart() {
		// The dialog goes through the child fragment manager with commitAllowingStateLoss, so
		// adding it does not throw if the fragment's state has already been saved.
		if(pDialog==null){
			
			// call the dialog
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDataLoaded(Object param) {
		// Takes the types that have just loaded, so the next onResume skips loading them again.
		suitableForTypes = InitialDataParser
				.getSuitablefor();
		init();
	}

	@Override
	public void onDataLoadFailed(Object param) {
		// can't load datas, go back
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onDataLoadFinished() {
		if(pDialog!=null){
			pDialog.dismissAllowingStateLoss();
			// Cleared so the next load can show a new dialog.
			pDialog = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if (et != null) {
			// "&cd" sets the screen name that the app-view hit below is recorded under.
			et.set("&cd", "Search filters");
			et.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == budgetBtn) {
			// Dialog modes 0, 1 and 2 pick budget, board types and room types. This fragment
			// receives the result in onDialogComplete.
			Filter_Dialog dialog = new Filter_Dialog(getActivity(),
					"Select budget", 0, this);
			dialog.show(getActivity().getSupportFragmentManager()
					.beginTransaction(), "filterdialog");
		}
		if (v == boardTypeBtn) {
			Filter_Dialog dialog = new Filter_Dialog(getActivity(),
					"Select Board Types", 1, this);
			dialog.show(getActivity().getSupportFragmentManager()
					.beginTransaction(), "filterdialog");
		}
		if (v == roomTypeBtn) {
			Filter_Dialog dialog = new Filter_Dialog(getActivity(),
					"Select Room Types", 2, this);
			dialog.show(getActivity().getSupportFragmentManager()
					.beginTransaction(), "filterdialog");
		}
		if (v == confirmBtn) {
			// Puts the filter in mode 0 before leaving, so the caller finds the filter with every
			// selection applied.
			filter.filter(0);
			// go back
			getActivity().getSupportFragmentManager().popBackStack();
		}

		if (v == stars[0]) {
			// "any" clears all ratings instead of toggling.
			filter.getRating().clear();
			refresh();
		}
		if (v == stars[1]) {
			// Each rating button toggles its own rating (2 to 5 for stars[1] to stars[4]) and
			// redraws the strip.
			if (filter.getRating().contains(2)) {
				filter.removeRating(2);
			} else {
				filter.addRating(2);
			}
			refresh();
		}
		if (v == stars[2]) {
			if (filter.getRating().contains(3)) {
				filter.removeRating(3);
			} else {
				filter.addRating(3);
			}
			refresh();
		}
		if (v == stars[3]) {
			if (filter.getRating().contains(4)) {
				filter.removeRating(4);
			} else {
				filter.addRating(4);
			}
			refresh();
		}
		if (v == stars[4]) {
			if (filter.getRating().contains(5)) {
				filter.removeRating(5);
			} else {
				filter.addRating(5);
			}
			refresh();
		}
		if (v == backBtn) {
			// go back
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if(v == resetBtn){
			// Resetting happens only when some filter is active, and init then redraws everything
			// from the search result.
			if(filter.isFilterActive()){
				filter.resetFilter();
				init();
			}
		}
	}

	@Override
	public void onDialogComplete(Object... params) {
		// params[0] must be a String tag. The unbraced if covers the whole if/else below, so a
		// dialog with any other tag changes nothing on screen.
		String tag = (String)params[0];
		if(tag.equals("filterDialog"))
		if (suitableForTypes == null) {
			InitialDataParser.loadSuitableFor(this, true);
		}else{
			init();
		}
	}

}
