/*
 * Hosts the holiday search result list and the booking steps after it as fragments swapped into
 * one content frame, with a side drawer for navigation. selectItem maps a numeric code to a
 * fragment and a back stack tag, and commits a replace transaction. Drawer positions 0 to 2 open
 * other activities instead, code 90 is the defaults screen and codes 100 to 111 are the booking
 * steps. The current code lives in the static selectedFragment, which onBackPressed reads to undo
 * step state before popping the back stack. Search and selected-room data come from
 * InitialDataParser and are fetched again on each resume.
 */
package com.callarix.travelapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.travelapp.Adapters.OffCanvasAdapter;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Fragments.Fragment_Confirm;
import com.callarix.travelapp.Fragments.Fragment_ConfirmBooking;
import com.callarix.travelapp.Fragments.Fragment_ContactDetails;
import com.callarix.travelapp.Fragments.Fragment_DepartureFragment;
import com.callarix.travelapp.Fragments.Fragment_HotelAndResortUpgrade;
import com.callarix.travelapp.Fragments.Fragment_PassengerDetails;
import com.callarix.travelapp.Fragments.Fragment_Passengers;
import com.callarix.travelapp.Fragments.Fragment_PaymentDetails;
import com.callarix.travelapp.Fragments.Fragment_PriceSummary;
import com.callarix.travelapp.Fragments.Fragment_SavedHolidays;
import com.callarix.travelapp.Fragments.Fragment_SearchResult;
import com.callarix.travelapp.Fragments.Fragment_SearchResultDetails;
import com.callarix.travelapp.Fragments.Fragment_SelectContactDetails;
import com.callarix.travelapp.Fragments.Fragment_SelectPassenger;
import com.callarix.travelapp.Fragments.Fragment_SetDefaultsFragment;
import com.callarix.travelapp.Fragments.Fragment_WebView;
import com.callarix.travelapp.utils.InitialDataParser;

public class Activity_SearchResult extends ActionBarActivity{
	
	private DrawerLayout mDrawerLayout;
	private TextView regionLabel;
	private TextView resortLabel;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String [] menuitems;
	private Data_SelectedRoomDatas selectedRoomData;
	/**
	 * Static, so it is shared by every instance of this activity and holds whatever onCreate or
	 * onResume last read from InitialDataParser.
	 */
	private static Data_SearchData searchData;
	/**
	 * Code of the step on screen. It is set by selectItem, onSetDefaultsClick and
	 * setSelectedFragment, and a back-stack pop does not change it.
	 */
	public static int selectedFragment;
	/**
	 * Last fragment built by selectItem or onSetDefaultsClick, or last one attached. onDestroy
	 * sets it back to null.
	 */
	private static Fragment actualFragment = null;
	/**
	 * Id reported by the most recently attached fragment; onSaveInstanceState looks the fragment
	 * up by it.
	 */
	private int currentFragment;
	public static String selectedFragmentTag;
	private final String TAG = Activity_SearchResult.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated into a full-screen,
		// portrait-locked window.
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_main);
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		// Code 100 is the search result list. A code saved in onSaveInstanceState overrides it, so
		// a recreated activity knows the step that its restored fragments show.
		selectedFragment = 100;
		if(savedInstanceState!=null && savedInstanceState.containsKey("selectedFragment")) selectedFragment = savedInstanceState.getInt("selectedFragment");
		searchData = InitialDataParser.getSearchData();
		// With no search data the user is sent home, with activities above home cleared. finish()
		// only schedules the close, so the drawer setup below still runs.
		if(searchData == null){
			Intent intent = new Intent(this.getApplicationContext(), Activity_HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		TextView versionlbl = (TextView) mDrawerLayout.findViewById(R.id.versionLbl);
		// On a failed package lookup the trace is printed and the label keeps its layout text.
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionlbl.setText("v"+pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		mDrawerList  = (ListView) this.findViewById(R.id.left_drawer);
		menuitems = this.getResources().getStringArray(R.array.optionsname);
		OffCanvasAdapter draweradapter = new OffCanvasAdapter(this.getApplicationContext(), menuitems);
		mDrawerList.setAdapter(draweradapter);
		
		// The toggle links the drawer to the action bar home button and shows the given drawable
		// as its indicator.
		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout, 
				R.drawable.off_canvas_button2, 
				R.string.drawer_open,
				R.string.drawer_close)
			{
				public void onDrawerClosed(View view) {
					mDrawerLayout.invalidate();
				}
				public void onDrawerOpened(View view) {
					mDrawerLayout.invalidate();
				}public void onDrawerSlide (View drawerView, float slideOffset)
				{
					super.onDrawerSlide(drawerView, slideOffset);
			        mDrawerLayout.bringToFront();
			        mDrawerLayout.bringChildToFront(drawerView);
			        mDrawerLayout.requestLayout();
			        mDrawerLayout.invalidate();
				}
			};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// A tapped row's list position goes straight to selectItem, so the order of
		// R.array.optionsname must match cases 0 to 7.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(new ColorDrawable(Color.TRANSPARENT));
		// A transparent icon and a white background leave only the drawer indicator visible in the
		// bar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The first step goes through selectItem like any other, so it also gets a back stack
		// entry. A recreated activity gets its steps back from the fragment manager instead.
		if(savedInstanceState == null) selectItem(selectedFragment);
	}
	
	/**
	 * Forwards drawer row clicks to selectItem by position.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
	public void selectItem(int position){
		// Stored before the switch, so even the drawer cases that open another activity (0 to 2)
		// change the recorded step.
		selectedFragment = position;
		Bundle args = new Bundle();
		switch (position) {
			case 0://Home 
				onHomeClick(null);
				return;
			case 1://Beach holiday
				onBeachHolidayClick(null);
				return;
			case 2://City break
				onCityBreakClick(null);
				return;
			case 3://Saved holidays
				// Pops back to the "searchResult" entry; flag 0 keeps that entry, so saved
				// holidays is added directly above the result list.
				getSupportFragmentManager().popBackStack("searchResult", 0);
				actualFragment = new Fragment_SavedHolidays();
				selectedFragmentTag = "savedHolidays";
				break;
			case 4://Put your trust in us
				actualFragment = new Fragment_WebView(this, "Put Your Trust In Us", "http://www.travel-site.example/mobile/whybook", true);
				selectedFragmentTag = "webView";
				break;
			case 5:
				actualFragment = new Fragment_DepartureFragment();
				selectedFragmentTag = "departure";
				break;
			case 6:
				actualFragment = new Fragment_WebView(this, "Contact Us", "http://www.travel-site.example/mobile/contact-us", false);
				selectedFragmentTag = "webView";
				break;
			case 7:
				actualFragment = new Fragment_WebView(this, "Feedback", "http://www.travel-site.example/mobile/feedback", false);
				selectedFragmentTag = "webView";
				break;
			case 90:
				actualFragment = new Fragment_SetDefaultsFragment();
				selectedFragmentTag = "setDefaults";
				break;
			case 100:
				actualFragment = new Fragment_SearchResult();
				selectedFragmentTag = "searchResult";
				actualFragment.setArguments(args);
				break;
			case 101:
				actualFragment = new Fragment_SearchResultDetails();
				selectedFragmentTag = "searchResultDetails";
				break;
			case 102:
				actualFragment = new Fragment_HotelAndResortUpgrade();
				selectedFragmentTag = "hotelAndResortUpgrade";
				break;
			case 103:
				actualFragment = new Fragment_Passengers();
				selectedFragmentTag = "passengers";
				break;
			case 104:
				// Cases 104 and 106 read their constructor arguments from selectedRoomData, so it
				// must have been loaded from InitialDataParser first.
				actualFragment = new Fragment_SelectPassenger(null, null, selectedRoomData.getSelectedRoomPositionInSearchData(), selectedRoomData.getSelectedPassengerPosition(), selectedRoomData.getPassengerSelectMode());
				selectedFragmentTag = "selectPassenger";
				break;
			case 105:
				actualFragment = new Fragment_PriceSummary();
				selectedFragmentTag = "priceSummary";
				break;
			case 106:
				actualFragment = new Fragment_PassengerDetails(selectedRoomData.getSelectedPassengerPosition(), selectedRoomData.getSelectedPassengerType(), selectedRoomData.getSelectedPassenger());
				selectedFragmentTag = "passengerDetails";
				break;
			case 107: 
				actualFragment = new Fragment_SelectContactDetails();
				selectedFragmentTag = "selectContactDetails";
				break;
			case 108:
				actualFragment = new Fragment_ContactDetails();
				selectedFragmentTag = "contactDetails";
				break;
			case 109:
				actualFragment = new Fragment_PaymentDetails();
				selectedFragmentTag = "paymentDetails";
				break;
			case 110:
				actualFragment = new Fragment_Confirm();
				selectedFragmentTag = "confirm";
				break;
			case 111:
				actualFragment = new Fragment_ConfirmBooking();
				selectedFragmentTag = "confirmBooking";
				break;
			default:
				break;
		}
		if(actualFragment != null){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Each step's back stack entry is named by its tag, which lets
			// popBackStack("searchResult", 0) find the result list. The three web pages share the
			// tag "webView".
			ft.addToBackStack(selectedFragmentTag);
			ft.replace(R.id.content_frame, actualFragment).commit();
		}
		mDrawerList.setItemChecked(position, true);
		// Closes the drawer even when the step was chosen from code rather than from a drawer row.
		mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));
		
	}
	/**
	 * Does nothing unless a promo code is active on the selected room data. It then clears the
	 * flag and, when both booking and quote data exist, removes the promo code from the booking.
	 * If the stored full price is above 0, for example 1200, the quoted total goes back to 1200.
	 */
	private void resetPromo(){
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		if(selectedRoomData.isPromoCodeActivated()){
			selectedRoomData.setPromoCodeActivated(false);
			Data_Booking bookingData = InitialDataParser.getBookingData();
			Data_QuoteResponse quoteResponse = InitialDataParser.getQuoteResponse();
			if(bookingData != null && quoteResponse != null){
				bookingData.setPromoCode(null);
				if( selectedRoomData.getFullPrice() > 0f ) {
		            quoteResponse.getQuotedPrice().setTotalPrice( selectedRoomData.getFullPrice() );
		        }
			}
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore, so the indicator matches whether the drawer is open or
		// closed.
		mDrawerToggle.syncState();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home button taps are consumed by the toggle, which opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
		{
		    return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		actualFragment = fragment;
		currentFragment = fragment.getId();
		super.onAttachFragment(fragment);
	}

	/**
	 * Sets the search type to "beach" and requests a reload before opening destination selection.
	 * CLEAR_TOP brings back an existing instance of that activity instead of stacking another.
	 */
	public void onBeachHolidayClick(View v){
		searchData.setType("beach");
		searchData.setShouldReload(true);
		Intent intent = new Intent(getApplicationContext(), Activity_DestinationSelect.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));
		startActivity(intent);
	}
	/**
	 * Same as onBeachHolidayClick but with the type "city".
	 */
	public void onCityBreakClick(View v){
		searchData.setType("city");
		searchData.setShouldReload(true);
		Intent intent = new Intent(getApplicationContext(), Activity_DestinationSelect.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));
		startActivity(intent);
	}
	private void onHomeClick(View v){
		Intent intent = new Intent(getApplicationContext(), Activity_HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void onSetDurationClick(View v){
		Intent intent = new Intent(getApplicationContext(), Activity_DurationActivity.class);
		startActivity(intent);
	}
	public void onSetDepartureClick(View v){
		// Goes through selectItem, so the departure screen gets a "departure" back stack entry and
		// the drawer closes.
		selectItem(5);
	}
	/**
	 * Builds its own transaction instead of calling selectItem. The back stack name is
	 * "setDefaultsFragment", not "setDefaults" as in case 90, and the drawer is left as it is.
	 */
	public void onSetDefaultsClick(View v){
		actualFragment = new Fragment_SetDefaultsFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack("setDefaultsFragment");
		selectedFragment = 90;
		ft.replace(R.id.content_frame, actualFragment).commit();
	}
	public void onRegionClick(View v){
		Intent intent = new Intent(getApplicationContext(), Activity_DestinationSelect.class);
		startActivity(intent);
	}
	public void onResortClick(View v){
		Intent intent = null;
		// City searches pick a destination again; any other type opens resort selection.
		if(searchData.getType().equals("city")) intent = new Intent(getApplicationContext(), Activity_DestinationSelect.class);
		else intent = new Intent(getApplicationContext(), Activity_ResortActivity.class);
		if(intent != null) startActivity(intent);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the key that onCreate reads back on recreation.
		outState.putInt("selectedFragment", selectedFragment);
		if(getSupportFragmentManager().findFragmentById(currentFragment) != null)
			getSupportFragmentManager().saveFragmentInstanceState(getSupportFragmentManager().findFragmentById(currentFragment));
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "selectedfragment: "+selectedFragment);
		if(selectedFragment == 109){
			resetPromo();
		}
		if(selectedFragment == 108){
			Log.d(TAG, "aswaws");
			InitialDataParser.getBookingData().setContactDetails(null);
		}
		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(getSupportFragmentManager().getBackStackEntryCount() <= 1) finish();
		else if(selectedFragment == 111) getSupportFragmentManager().popBackStackImmediate("searchResult", 0);
		else getSupportFragmentManager().popBackStackImmediate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Static access to the step code, available to code outside this activity.
	 */
	public static int getSelectedFragment() {
		return selectedFragment;
	}
	public static void setSelectedFragment(int selectedFragment) {
		Activity_SearchResult.selectedFragment = selectedFragment;
	}

	@Override
	protected void onResume() {
		// Both fields are fetched again, so they follow the objects that InitialDataParser holds
		// when the activity returns to the front.
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		searchData = InitialDataParser.getSearchData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A promo applied during booking is dropped whenever the activity is destroyed. The static
		// actualFragment is cleared too.
		resetPromo();
		this.mDrawerLayout = null;
		this.mDrawerList = null;
		this.mDrawerToggle = null;
		actualFragment = null;
		super.onDestroy();
	}
	
	

}
