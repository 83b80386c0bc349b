/*
 * Shows a month grid of departure days for the route held in the shared search data, and lets the
 * user pick a day and a number of nights before starting a search. onResume asks InitialDataParser
 * to load the flight calendar, with this activity as listener. onDataLoaded parses the outbound
 * month/day lists and the reversed-route lists, then rebuilds the grid. A tap on a day turns every
 * listed return day after it into a night count and preselects one. Dialog results come back
 * through onDialogComplete, and the confirm button opens the result screen with the serialized
 * search data.
 */
package com.callarix.travelapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.callarix.travelapp.Adapters.CalendarCellAdapter;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Dialogs.DateSelectDialog;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.Dialogs.NightSelectDialog;
import com.callarix.travelapp.Dialogs.NumSelectDialog2;
import com.callarix.travelapp.utils.ExpandableHeightGridView;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DurationActivity extends FragmentActivity implements OnDataLoadedListener,OnDialogCompleteListener{
	private TextView sel_month;
	private TextView sel_year;
	private CalendarCellAdapter adapter;
	private ExpandableHeightGridView calendarContainer;
	private String departureIATACode;
	private String destinationIATACode;
	private LinearLayout otherBtn;
	private TextView otherBtnSelectedNightText;
	private final String TAG = Activity_DurationActivity.class.getSimpleName();
	private Data_SearchData searchData;
	private Button confirmBtn;
	/**
	 * Distinct four-digit years taken from the outbound month keys, in order of first appearance;
	 * the date dialog only opens when this is non-empty.
	 */
	private ArrayList<String> differentDates = new ArrayList<String>();
	private LinearLayout numberofnights;
	private MyProgressDialog pDialog;
	/**
	 * Outbound month keys in "yyyyMM" form, in the order the JSON lists them.
	 */
	private ArrayList<String> allDates = new ArrayList<String>();
	/**
	 * Return-route month keys in "yyyyMM" form; the tap handler compares them numerically against
	 * the shown month.
	 */
	private ArrayList<String> allBackDates = new ArrayList<String>();
	private ExpandableHeightGridView bookedNightsContainer;
	/**
	 * Maps an outbound "yyyyMM" key to its available day numbers; stays null until the first
	 * successful calendar load.
	 */
	private HashMap<String,int[]> daysOfDates;
	private HashMap<String,int[]> daysOfBackDates;
	/**
	 * Positive day differences from the chosen departure to each later listed return day, in
	 * back-month then day order; rebuilt on every tap.
	 */
	private ArrayList<Integer> availableNightsToStay;
	private final String[] months = new String[] {"January","February","March","April","May","June","July","August","September","October","November","December"};
	private String oldDepartureDate;
	private TextView flexibilityDays;
	/**
	 * Chosen departure as "yyyy-MM-dd", or empty when nothing is chosen.
	 */
	private String user_selected_date = "";
	/**
	 * Index into availableNightsToStay of the night count currently shown, passed to the night
	 * dialog as its starting position.
	 */
	private int selectablePosition = 0;
	/**
	 * Stays -1 until the flexibility dialog returns a value.
	 */
	private int flexibilityValue = -1;
	private int selectedNights;

	/**
	 * The first createCalendar call runs before any route data exists, but it also binds
	 * otherBtnSelectedNightText, which onResume writes to, so it must run here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.date_duration_layout);
		TextView title = (TextView) findViewById(R.id.sod_page_title);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
		title.setTypeface(tf);
		
		calendarContainer = (ExpandableHeightGridView) findViewById(R.id.calendar);
		bookedNightsContainer = (ExpandableHeightGridView) findViewById(R.id.night_days);
		flexibilityDays = (TextView) findViewById(R.id.lbl_flexibility_days);
		
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int yearnow 	= calendar.get(Calendar.YEAR);
		int monthnow 	= calendar.get(Calendar.MONTH);
		createCalendar(yearnow, monthnow);
	}

	@Override
	protected void onStart() {
		super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onResume() {
		// Search data is re-read on every resume, so returning from the result screen reloads the
		// calendar for the current route.
		searchData = InitialDataParser.getSearchData();	
		if(searchData == null || searchData.getDestinationIata() == null || searchData.getDepartureIata() == null){
			finish();
		}
		else{
			destinationIATACode = searchData.getDestinationIata();
			// Only the first departure code is used for both the outbound and the return route
			// keys.
			departureIATACode = searchData.getDepartureIata()[0];
			otherBtnSelectedNightText.setText("");
			InitialDataParser.loadFlightCalendarData(this, departureIATACode,destinationIATACode);
		}		
		super.onResume();
	}
	
	/**
	 * Rebuilds the weekday header, the day adapter and both listeners for one month; monthnow is
	 * zero-based like Calendar.MONTH. It also disables confirm until a night count is chosen.
	 */
	private void createCalendar(final int yearnow, final int monthnow){	
		String dayNames[] = new String[] {"SUN","MON","TUE","WED","THU","FRI","SAT"};
		sel_month = (TextView) findViewById(R.id.selected_month);
		sel_month.setText(months[monthnow]);
		sel_year = (TextView) findViewById(R.id.selected_year);
		sel_year.setText(Integer.toString(yearnow));
		otherBtn = (LinearLayout) findViewById(R.id.otherBtn);
		numberofnights = (LinearLayout) findViewById(R.id.numberofnights);
		otherBtnSelectedNightText = (TextView) findViewById(R.id.selected_other_night);
		ExpandableHeightGridView days 	= (ExpandableHeightGridView) findViewById(R.id.calendar_days);
		days.setAdapter(new ArrayAdapter<String>(this, R.layout.calendar_day,  R.id.dayname, dayNames));
		days.setExpanded(true);
		
		// The adapter takes a one-based month, so zero-based 2 is passed as 3.
		adapter = new CalendarCellAdapter(this, monthnow+1, yearnow, daysOfDates);
		adapter.notifyDataSetChanged();
		confirmBtn = (Button) findViewById(R.id.confirmBtn);	
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		confirmBtn.setEnabled(false);
		calendarContainer.setAdapter(adapter);
		calendarContainer.setExpanded(true);
		calendarContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GridView cal = (GridView) parent;
				FrameLayout bg = (FrameLayout) v.findViewById(R.id.daynum_bg);
				//apply actual color
				for(int i = 0 ; i < cal.getChildCount(); i++){
					if(cal.getAdapter().isEnabled(i)){
						View cell = cal.getChildAt(i);
						FrameLayout cellBg = (FrameLayout) cell.findViewById(R.id.daynum_bg);
						int day = Integer.valueOf(((TextView) cell.findViewById(R.id.daynum)).getText().toString());
						// Builds the "yyyyMM" key with a zero pad, so month index 2 of a year
						// becomes that year followed by "03".
						String dayindex = Integer.toString(yearnow) + (monthnow+1 < 10 ? "0" : "") + Integer.toString(monthnow+1);
						if(daysOfDates.containsKey(dayindex)){
							int days[] = daysOfDates.get(dayindex);
							for(int j = 0 ; j < days.length ; j++){
								if(day == days[j]){
									cellBg.setBackgroundColor(Consts.AVAILABLE_CELL_BG); // Set back original range
								}
							}
						}
					}
				}
				bg.setBackgroundColor(Consts.SELECTED_CELL_BG); //Set selected color
				int day = Integer.valueOf(((TextView) v.findViewById(R.id.daynum)).getText().toString());
				// Day and month are both zero-padded, giving a fixed-width "yyyy-MM-dd" that
				// getDiffDate can parse once the dashes are removed.
				user_selected_date = Integer.toString(yearnow) + "-" + (monthnow+1 < 10 ? "0" : "") + Integer.toString(monthnow+1) + "-" +  (day < 10 ? "0" : "") + Integer.toString(day);
				searchData.setDepartureDate(user_selected_date);
				String actualBackDate;
				int[] actualDays;
				String startDayIndex = Integer.toString(yearnow) + (monthnow+1 < 10 ? "0" : "") + Integer.toString(monthnow+1);
						availableNightsToStay = new ArrayList<Integer>();
						for(int i = 0 ; i < allBackDates.size(); i++){
							actualBackDate = allBackDates.get(i);
							// Comparing the six-digit keys as integers orders them by year and
							// then month, so return months before the shown month are skipped.
							if(Integer.valueOf(actualBackDate) >= Integer.valueOf(startDayIndex)){
								actualDays = daysOfBackDates.get(actualBackDate);
								if(actualDays != null){
									String actualTime = "";
									for(int j = 0 ; j < actualDays.length ; j++){
										// Appends the padded day to the month key to form
										// "yyyyMMdd". For a departure on day 7 and a listed return
										// day 12 of the same month, the difference is 5 nights.
										// Return days on or before the departure give zero or less
										// and are dropped.
										actualTime = actualBackDate + (actualDays[j] < 10 ? "0" : "") + Integer.toString(actualDays[j]);
										String userSelDate =	user_selected_date.replaceAll("-", "");
										int diff = getDiffDate(actualTime,userSelDate);
										if(diff > 0){
											availableNightsToStay.add(diff);
										}
									}
								}
							}
						}
				createBookedNights();
			}
		});
	}
	
	/**
	 * Opens the night picker only while a night count is displayed, which createBookedNights sets
	 * once the list is non-empty.
	 */
	public void onOtherButtonPressed(View v){
		if(otherBtnSelectedNightText.getText().toString().replace(" ", "").length() > 0){
			NightSelectDialog dialog = new NightSelectDialog(this,availableNightsToStay,selectablePosition);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			dialog.show(ft, "selectNight");
		}
	}
	
	/**
	 * Shows the nights row when any return is possible, then selects the entry closest to the
	 * default for the search type. It stores that entry in searchData and enables confirm.
	 */
	private void createBookedNights(){
		if(availableNightsToStay.size() > 0){
			numberofnights.setVisibility(View.VISIBLE);
			confirmBtn.setEnabled(false);
		}
		else{
			numberofnights.setVisibility(View.GONE);
			confirmBtn.setEnabled(false);
		}
		// With an empty list getNearestNumber returns 0, which is only used for selectablePosition
		// because the next block is skipped.
		selectablePosition = getNearestNumber(getNearestNightsBySearchType());
		if(availableNightsToStay.size() > 0){
			selectedNights = availableNightsToStay.get(selectablePosition);
			otherBtn.setVisibility(View.VISIBLE);
			otherBtnSelectedNightText.setText(Integer.toString(selectedNights));
			searchData.setDuration(selectedNights);
			confirmBtn.setEnabled(true);
		}
	}
	
	
	/**
	 * Returns 7 for a "beach" search and 3 otherwise. A match found in the list equals that same
	 * default, so the loop never changes the value returned.
	 */
	private int getNearestNightsBySearchType(){
		int[] nights;
		if(searchData.getType().equals("beach")){
			nights = new int[] {7}; 
		}
		else{
			nights = new int[] {3};
		}
		int result = nights[0];
		for(int i = 0 ; i < availableNightsToStay.size() ; i ++){
			for(int j = 0 ; j < nights.length ; j ++){
				if(availableNightsToStay.get(i) == nights[j]){
					result = availableNightsToStay.get(i);
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Parses two "yyyyMMdd" strings and returns date1 minus date2 in whole days. A later date1
	 * gives a positive count.
	 */
	private int getDiffDate(String date1, String date2){
		SimpleDateFormat dfDate  = new SimpleDateFormat("yyyyMMdd");
		Date d = null;
		Date d1 = null;
		try {
			d = dfDate.parse(date1);
			d1 = dfDate.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// rounded so a daylight saving change between the dates does not lose a day
		int diffInDays = (int) Math.round((d.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
		return diffInDays;
	}
	
	
	/**
	 * Returns the index of the first entry with the smallest distance to the target; the strict
	 * comparison keeps earlier entries on ties. For [2, 5, 9] and 7 the distances are 5, 2, 2, so
	 * index 1 is returned.
	 */
	private int getNearestNumber(int to){
		int result = 0;
		int nearest = Integer.MAX_VALUE;
		for(int i = 0 ; i < availableNightsToStay.size(); i++){
			if(Math.abs(to - availableNightsToStay.get(i)) < nearest){
				nearest = Math.abs(to - availableNightsToStay.get(i));
				result = i;
			}
		}
		return result;
	}


	/**
	 * Clears the chosen date and nights in both the fields and searchData before the year/month
	 * dialog opens. Its answer arrives as "datepicker" in onDialogComplete.
	 */
	public void onSelectDateClick(View view){
		if(differentDates.size() > 0){
			user_selected_date = "";
			selectedNights = 0;
			searchData.setDuration(selectedNights);
			searchData.setDepartureDate(user_selected_date);
			otherBtn.setVisibility(View.INVISIBLE);
			otherBtnSelectedNightText.setText("");
			DateSelectDialog dialog = new DateSelectDialog(this,differentDates,allDates);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			dialog.show(ft, "selectDate");
		}
	}
	
	/**
	 * The dialog tag argument "flexibilitySelect" is the key onDialogComplete matches to store the
	 * value.
	 */
	public void onSelectFlexibilityClick(View v){
		NumSelectDialog2 dialog = new NumSelectDialog2(this,this,"",0,5,0,"flexibilitySelect",flexibilityValue);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		dialog.show(ft, "selectFlexibility");
	}
	
	
	public void onBackClicked(View v){
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Turns an array of {"month","days"} objects into a key-to-days map, appending each key to
	 * allDates or allBackDates as it goes.
	 */
	private HashMap<String,int[]> getDates(JSONArray datedata, boolean isFromHome){
		HashMap<String,int[]> result = new HashMap<String, int[]>();
		try {
			for(int i = 0 ; i < datedata.length() ; i++){
				JSONObject actualDateObj = datedata.getJSONObject(i);
				JSONArray actualDaysArray = actualDateObj.getJSONArray("days");
				int[] daysArray = new int[actualDaysArray.length()];
				for(int j = 0; j < actualDaysArray.length() ; j++){
					daysArray[j] = actualDaysArray.getInt(j);
				}
				String month = actualDateObj.getString("month");
				if(isFromHome){
					allDates.add(month);
				}
				else{
					allBackDates.add(month);
				}
				// A repeated month key keeps only its last day array in the map, while the key
				// list gets a second copy.
				result.put(month, daysArray);
			}	
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a JSONException the entries parsed before the failure are still returned.
		return result;
	}

	//Overrides for Callbacks.
	@Override
	public void onDataLoaded(Object param) {
		// The key lists are emptied before parsing so a reload does not append to the previous
		// route's months.
		differentDates.clear();
		allDates.clear();
		allBackDates.clear();
		final String func = (String) param;
		if(func.equals("flightCalendar")){
			// Routes are looked up by "departure destination" codes joined with a single space;
			// the return route swaps the two.
			String route = departureIATACode + " " + destinationIATACode;
			JSONArray months = InitialDataParser.getMonthsByRoute(route);
			// Without outbound months a single blocking error dialog is shown, guarded by its tag,
			// and closing it finishes the activity.
			if(months == null){
				if(getSupportFragmentManager().findFragmentByTag("errorDialog") == null){
					final Data_Error errorData = new Data_Error();
					errorData.setMessage("There are no available flights for the specified destination.");
					final ErrorMsgDialog dialog = new ErrorMsgDialog(Activity_DurationActivity.this,errorData,new OnDialogCompleteListener() {
						@Override
						public void onDialogComplete(Object... params) {
							finish();
						}
					},"No flights found",null);
					dialog.setCancelable(false);
					final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(dialog,"errorDialog");
					ft.commitAllowingStateLoss();
				}
			}
			else{
				daysOfDates = getDates(months,true);	
				if(daysOfDates == null  || daysOfDates.size() <= 0){

				}
				else{
					int year;
					int month;
					// Collects each distinct year prefix so the date dialog can offer one entry
					// per year.
					for(int i = 0 ; i < allDates.size(); i++){
						String years = allDates.get(i).substring(0, 4);
						if(differentDates.indexOf(years) == -1){
							differentDates.add(years);
						}
					}
					// The first distinct year always comes from the first month key, so year and
					// month both describe the first listed month.
					year = Integer.valueOf(differentDates.get(0));
					month = Integer.valueOf(allDates.get(0).substring(4));
					String backroute = destinationIATACode + " " + departureIATACode;
					JSONArray backmonths = InitialDataParser.getMonthsByRoute(backroute);
					// A route with no return calendar offers no return days.
					daysOfBackDates = backmonths == null ? new HashMap<String, int[]>() : getDates(backmonths,false);
					// The parsed month is one-based, and createCalendar expects zero-based, hence
					// the minus one.
					createCalendar(year,month-1);
				}
			}




		}
	}

	private void startSearch(){
		// Searches only when both a night count and a departure date have been chosen.
		if(selectedNights != 0 && user_selected_date != ""){
			searchData.setDuration(selectedNights);
			searchData.setDepartureDate(user_selected_date);
			final Intent intent = new Intent(getApplicationContext(),Activity_SearchResult.class);
			intent.putExtra("searchData", Consts.getSearchDataAsString(searchData));
			// The reload flag is set only after the intent string has been produced.
			searchData.setShouldReload(true);
			startActivity(intent);
		}
	}

	//Overrides for Callbacks.
	@Override
	public void onDialogComplete(Object... params) {
		// The first parameter names which dialog answered. Each branch casts the rest, and a bad
		// cast is printed and skips the reload flag.
		try{
			final String func = (String)params[0];
			if(func.equals("datepicker")){
				final String year = (String) params[1];
				final int month = (Integer) params[2];
				// The month from the date dialog is handed straight to createCalendar as its
				// zero-based month.
				createCalendar(Integer.valueOf(year), month);
			}
			if(func.equals("flexibilitySelect")){
				flexibilityValue = (Integer) params[1];
				searchData.setFlexibility(flexibilityValue);
				flexibilityDays.setText(Integer.toString(flexibilityValue));
			}
			if(func.equals("nightSelect")){
				selectedNights = (Integer) params[1];
				// Points selectablePosition at the first entry equal to the chosen count; if none
				// matches, the old position stays.
				for(int i = 0 ; i < availableNightsToStay.size(); i ++){
					if(availableNightsToStay.get(i) == selectedNights){
						selectablePosition = i;
						break;
					}
				}
				otherBtnSelectedNightText.setText(Integer.toString(selectedNights));
				searchData.setDuration(selectedNights);
				confirmBtn.setEnabled(true);
			}
			// Every handled or unhandled dialog result marks the search data for reload.
			searchData.setShouldReload(true);
		}
		catch(ClassCastException e){
			e.printStackTrace();
		}

	}

	/**
	 * Shows at most one error dialog, using the "errorDialog" tag as a guard, and finishes the
	 * activity when it closes. A body containing "message" is parsed as a JSON error, falling back
	 * to the raw text. Otherwise a generic message is chosen by network state.
	 */
	@Override
	public void onDataLoadFailed(Object param) {
		if(getSupportFragmentManager().findFragmentByTag("errorDialog") == null){
			final String content = (String) param;
			final Gson gson = new Gson();
			Data_Error errorData;
			if(content != null && content.contains("message")){
				try{
					errorData = gson.fromJson(content, Data_Error.class);
				}
				catch(Exception e){
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			}
			else{
				errorData = new Data_Error();
				// The generic error carries a one-element additional array holding an empty entry.
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				if(Consts.isNetworkAvailable(getApplicationContext())){
					errorData.setMessage("An error occured.\nPlease try again.");
				}
				else{
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}
			// Unlike the no-flights dialog, this one is left cancelable.
			final ErrorMsgDialog dialog = new ErrorMsgDialog(this,errorData,new OnDialogCompleteListener() {
				@Override
				public void onDialogComplete(Object... params) {
					finish();
				}
			});
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog,"errorDialog");
			ft.commitAllowingStateLoss();
		}		
	}

	/**
	 * Detaches both grid adapters and drops the held views and lists so nothing refers to them
	 * after destruction.
	 */
	@Override
	protected void onDestroy() {
		bookedNightsContainer.setAdapter(null);
		adapter = null;
		daysOfBackDates = null;
		daysOfDates = null;
		allBackDates = null;
		allDates = null;
		availableNightsToStay = null;
		calendarContainer.setAdapter(null);
		differentDates = null;
		sel_year = null;
		sel_month = null;
		otherBtnSelectedNightText = null;
		otherBtn = null;
		searchData = null;
		numberofnights = null;
		flexibilityDays = null;
		confirmBtn = null;
		super.onDestroy();
	}

	/**
	 * The progress dialog is added with state loss allowed so the load can start even after the
	 * instance state was saved.
	 */
	@Override
	public void onDataLoadStart() {
		pDialog = new MyProgressDialog(this);
		pDialog.setCancelable(false);
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(pDialog,"progressDialog");
		ft.commitAllowingStateLoss();		
	}

	/**
	 * Dismisses the dialog from onDataLoadStart and clears the reference, so a second call does
	 * nothing.
	 */
	@Override
	public void onDataLoadFinished() {
		if(pDialog != null){
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
	
}
