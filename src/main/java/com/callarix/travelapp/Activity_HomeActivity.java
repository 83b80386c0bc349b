/*
 * Hosts the main screen: a navigation drawer whose list positions map to content fragments swapped
 * into one frame, plus two positions that open the destination search instead. onCreate builds the
 * drawer and action bar, fills the shared search data with the saved departure code and rooms,
 * then shows the fragment for the saved drawer position. Each fragment shown is pushed on the back
 * stack with its drawer position stored as the entry's short breadcrumb title, and onBackPressed
 * reads that title back into actualFragmentId. On a position-0 screen, back must be pressed twice
 * to finish, counted in the static backPressed. onDestroy releases the drawer views and deletes
 * the app's cache directory.
 */
package com.callarix.travelapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.callarix.travelapp.Adapters.OffCanvasAdapter;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Fragments.Fragment_DepartureFragment;
import com.callarix.travelapp.Fragments.Fragment_HomeFragment2;
import com.callarix.travelapp.Fragments.Fragment_SavedHolidays;
import com.callarix.travelapp.Fragments.Fragment_StartFragment;
import com.callarix.travelapp.Fragments.Fragment_WebView;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.SharedPrefsManager;

import java.io.File;
import java.util.ArrayList;

public class Activity_HomeActivity extends ActionBarActivity {
	/**
	 * Container id of the most recently attached fragment, set in onAttachFragment and used by
	 * onSaveInstanceState to look that fragment up.
	 */
	private int currentFragment;
	private final String TAG = Activity_HomeActivity.class.getSimpleName();
	/**
	 * Tag of the last fragment shown by selectItem, also used as its back stack entry name; it is
	 * static, so it is shared by every instance of this activity.
	 */
	public static String selectedFragmentTag = "";
	/**
	 * Drawer position of the screen on display; it is written to and restored from the instance
	 * state bundle, and the value 0 makes back act as an exit.
	 */
	private int actualFragmentId;
	
	private String[] menuitems;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private Data_SearchData searchData;
	private ListView mDrawerList;
	/**
	 * Counts back presses on a position-0 screen; it is static, so it outlives an instance, and it
	 * is reset in onCreate, onResume and both search click handlers.
	 */
	private static int backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		actualFragmentId = 0;
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		TextView versionlbl = (TextView) mDrawerLayout
				.findViewById(R.id.versionLbl);
		
		// If the package lookup fails, the label keeps the text from its layout.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionlbl.setText("v" + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		menuitems = getResources().getStringArray(R.array.optionsname);
		OffCanvasAdapter adapter = new OffCanvasAdapter(getApplicationContext(),
				menuitems);
		mDrawerList.setAdapter(adapter);

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.off_canvas_button2, /*
										 * nav drawer image to replace 'Up' caret
										 */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View view) {
				mDrawerLayout.invalidate();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				mDrawerLayout.invalidate();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// On every slide step, the drawer layout and the sliding drawer are raised and
				// laid out again, so the drawer is drawn above sibling views while it moves.
				mDrawerLayout.bringToFront();
				mDrawerLayout.bringChildToFront(drawerView);
				mDrawerLayout.requestLayout();
				mDrawerLayout.invalidate();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(new ColorDrawable(0));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getSupportActionBar().setCustomView(R.layout.actionbar_home);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Recreation restores only the drawer position; the selectItem call at the end of onCreate
		// rebuilds that screen.
		if (savedInstanceState != null) {
			// try recreate instance state
			if (savedInstanceState.containsKey("actualFragmentId")) {
				actualFragmentId = savedInstanceState.getInt("actualFragmentId");
			}
		}

		// searchData is the shared instance held by InitialDataParser, so the departure set here
		// as a one-element array, and the rooms, are seen by every screen that reads it.
		SharedPrefsManager spm = new SharedPrefsManager(getApplicationContext());
		String depIata = spm.loadDefaultStringData("departure");
		searchData = InitialDataParser.getSearchData();
		String[] dep = { depIata };
		searchData.setDepartureIata(dep);
		loadRoomsDataToSearchData();

		currentFragment = 0;
		
		//CHECK NETWORK
		if (!Consts.isNetworkAvailable(getApplicationContext())) showNoNetworkDialog();
		
		backPressed = 0;
		selectItem(actualFragmentId);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Get an Analytics tracker to report app starts & uncaught exceptions
		// etc.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		if (easyTracker != null) {
			easyTracker.activityStart(this);
		} else {
			Log.e("GAV3", "Tracker is not initialized........................");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Reads the "roomsdata" preference as a JSON array of Data_RoomsData and replaces the search
	 * rooms with it, so a saved array of two room objects gives a two-room list; when the
	 * preference is absent, the rooms are left as they were.
	 */
	private void loadRoomsDataToSearchData() {
		SharedPrefsManager spm = new SharedPrefsManager(getApplicationContext());
		String jsonstring = spm.loadDefaultRoomData("roomsdata");
		if (jsonstring != null) {
			Gson gson = new Gson();
			Data_RoomsData[] roomsdata = gson.fromJson(jsonstring,
					Data_RoomsData[].class);
			ArrayList<Data_RoomsData> roomsDataList = new ArrayList<Data_RoomsData>();
			for (int i = 0; i < roomsdata.length; i++) {
				roomsDataList.add(roomsdata[i]);
			}
			searchData.setRooms(roomsDataList);
		}
	}

	private void showNoNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Activity_HomeActivity.this);
		builder.setCancelable(true);
		builder.setMessage("Network is unavailable!");
		builder.setTitle("Error");
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create();
		builder.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (getSupportFragmentManager().findFragmentById(currentFragment) != null) {
			getSupportFragmentManager().saveFragmentInstanceState(getSupportFragmentManager().findFragmentById(currentFragment));
		}
		// Only the drawer position goes into the bundle, for onCreate to read back.
		outState.putInt("actualFragmentId", actualFragmentId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		// When the back stack is empty on resume, position 0 (start or home) is pushed, so the
		// content frame is not left blank.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			selectItem(0);
		}
		backPressed = 0;
		super.onResume();
	}

	@Override
    protected void onPause() {
		
        super.onPause();
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restore makes the drawer indicator match the drawer's actual open or
		// closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer; every other item goes
		// to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * Maps a drawer position to a fragment and pushes it; positions 1 and 2 open the destination
	 * search and return without touching the back stack or actualFragmentId, and any unknown
	 * position shows the home fragment.
	 */
	private void selectItem(int position) {
		Fragment fragment = new Fragment();

		switch (position) {
		case 0:
			//Check that all needed search data exists, otherwise start over with one default room
			SharedPrefsManager spm = new SharedPrefsManager(getApplicationContext());
			// The start screen is chosen when there is no departure, no rooms, or no adults; the
			// rooms are then reset to one default room and saved under "roomsdata" as a
			// one-element JSON array, so loadRoomsDataToSearchData restores one room on the next
			// launch.
			if (searchData.getDefaultDeparture() == null || searchData.getRoomsData() == null
				|| !(searchData.getRoomsData().size() > 0) || !(searchData.getAllAdultsNum() > 0)) {
				ArrayList<Data_RoomsData> rooms = new ArrayList<Data_RoomsData>();
				Data_RoomsData room = new Data_RoomsData();
				rooms.add(room);
				searchData.setRooms(rooms);
				spm.saveDefaultData("roomsdata", new Gson().toJson(rooms));			
				fragment = new Fragment_StartFragment();
				selectedFragmentTag = "start";
			} else {
				fragment = new Fragment_HomeFragment2();
				selectedFragmentTag = "home";
			}

			break;
		case 1:
			if (searchData != null) {
				onBeachHolidayClick(null);
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));
			}
			return;
		case 2:
			if (searchData != null) {
				onCityBreakClick(null);
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));
			}
			return;
		case 3:
			fragment = new Fragment_SavedHolidays();
			selectedFragmentTag = "savedHolidays";
			break;
		case 4:
			String url = "http://www.travelsite.example/mobile/whybook";
			fragment = new Fragment_WebView(
					this, "Put Your Trust In Us", url, true);
			selectedFragmentTag = "webView";
			break;
		case 5:
			fragment = new Fragment_DepartureFragment();
			Bundle args = new Bundle();
			// The departure fragment receives an argument keyed "homeActivity" with an empty
			// value.
			args.putString("homeActivity", "");
			fragment.setArguments(args);
			selectedFragmentTag = "departureFragment";
			break;
		case 6:
			String url2 = "http://www.travelsite.example/mobile/contact-us";
			fragment = new Fragment_WebView(
					this, "Contact Us", url2, false);
			selectedFragmentTag = "webView";
			break;
		case 7:
			String url3 = "http://www.travelsite.example/mobile/feedback";
			fragment = new Fragment_WebView(
					this, "Feedback", url3, false);
			selectedFragmentTag = "webView";
			break;
		default:
			fragment = new Fragment_HomeFragment2();
			selectedFragmentTag = "home";
			break;
		}

		// Positions 1 and 2 returned above, so only a shown fragment's position is kept and replayed
		// on recreation.
		actualFragmentId = position;

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(findViewById(R.id.left_frame));

		// set fragment
		final FragmentManager fragmentManager = getSupportFragmentManager();
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		// Every selection adds its own entry named by the tag, so repeated drawer choices stack up
		// and back removes them one at a time.
		ft.addToBackStack(selectedFragmentTag);
		// The entry keeps its drawer position, which onBackPressed restores when it shows again.
		ft.setBreadCrumbShortTitle(Integer.toString(position));
		// Allowing state loss lets this commit run even after the state has been saved, for
		// example when selectItem is called from onResume.
		ft.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}

	/**
	 * Sets the search type to "beach", asks the destination screen to reload, and opens it; layout
	 * clicks pass their view, while the drawer passes null.
	 */
	public void onBeachHolidayClick(View v) {
		backPressed = 0;
		searchData.setType("beach");
		searchData.setShouldReload(true);
		Intent intent = new Intent(getApplicationContext(),
				Activity_DestinationSelect.class);
		startActivity(intent);
	}

	/**
	 * Same as onBeachHolidayClick, but with the search type "city".
	 */
	public void onCityBreakClick(View v) {
		backPressed = 0;
		searchData.setType("city");
		searchData.setShouldReload(true);
		Intent intent = new Intent(getApplicationContext(),
				Activity_DestinationSelect.class);
		startActivity(intent);
	}

	public void onSavedHolidayClick(View v) {
		selectItem(3);
	}

	/**
	 * With one entry left, nothing is popped and the position is forced to 0, so the first press
	 * shows a toast and the second finishes. Otherwise the entry is popped, and the counter check
	 * uses the position from before the pop. Example: with a stack of home "0" and saved "3", a
	 * press on saved pops, resets the count and sets actualFragmentId to 0. The next press finds
	 * one entry and shows the toast, and the press after that finishes.
	 */
	@Override
	public void onBackPressed() {
		CharSequence shownPosition = null;
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			actualFragmentId = 0;
			selectedFragmentTag = "home";
		} else {
			// The entry below the top one shows again. Entries that selectItem added carry their
			// drawer position; the steps a screen adds on top of its own entry carry none.
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 1) shownPosition = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getBreadCrumbShortTitle();
			fm.popBackStack();
		}
		
		if(actualFragmentId == 0) {
			if(backPressed == 1) {
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "press again to exit", Toast.LENGTH_SHORT).show();
				backPressed += 1;
			}
		} else {
			backPressed = 0;
		}
		// The next press counts on the screen that the pop shows.
		if (shownPosition != null) actualFragmentId = Integer.valueOf(shownPosition.toString());
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// For a fragment added to a container, the fragment's id is that container's id.
		currentFragment = fragment.getId();
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onDestroy() {
		BugSenseHandler.closeSession(Activity_HomeActivity.this);
		mDrawerLayout = null;
		mDrawerList.setAdapter(null);
		mDrawerList = null;
		mDrawerToggle = null;
		// A failure while trimming is only printed, so super.onDestroy still runs.
		try {
			trimCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Deletes the whole cache directory tree, the directory included; any exception is ignored.
	 */
	private void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first: children go first, and the first child that fails to delete stops the
	 * walk and returns false, leaving the rest in place; a plain file is removed by the final
	 * delete call.
	 */
	private boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

}
