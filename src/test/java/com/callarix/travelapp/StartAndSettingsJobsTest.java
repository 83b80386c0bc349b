/*
 * Robolectric tests that drive the app's splash, first-run setup, home screen, settings and drawer
 * web pages as a user would, then check what is shown, started and saved. Each test seeds or
 * clears the shared "Defaults" preferences and the static data held by InitialDataParser before
 * the app starts, because the activities read both when they are created. Helpers click a list or
 * drawer row, then idle the main looper or wait with AppDriver.idleUntil until the expected
 * fragment sits in the content frame with its view built. Tests that open the splash call
 * BookingServer.startOnce first, because the splash loads its data sets over HTTP from that
 * server.
 */
package com.callarix.travelapp;

import static com.callarix.travelapp.AppDriver.idleUntil;
import static com.callarix.travelapp.AppDriver.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Fragments.Fragment_DepartureFragment;
import com.callarix.travelapp.Fragments.Fragment_HomeFragment2;
import com.callarix.travelapp.Fragments.Fragment_SavedHolidays;
import com.callarix.travelapp.Fragments.Fragment_SetDefaultsFragment;
import com.callarix.travelapp.Fragments.Fragment_StartFragment;
import com.callarix.travelapp.Fragments.Fragment_WebView;
import com.callarix.travelapp.utils.InitialDataParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import bookingservice.BookingServer;

/** J1 start, J2 home, J3 default departure, J4 default occupancy, J21 drawer web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsJobsTest {

	/**
	 * Saved occupancy of one room with two adults and no children. Tests use it to seed
	 * preferences, and the first-run test also expects the app to write exactly this JSON when no
	 * occupancy has been saved.
	 */
	private static final String ONE_ROOM_TWO_ADULTS = "[{\"adultsnum\":2,\"children\":[]}]";

	// ---- J1: splash ----

	@Test
	public void splashLoadsTheFiveDataSetsInTurnThenOpensHome() {
		// The splash requests its data from this server, so it must be running before the activity
		// is built.
		BookingServer.startOnce();
		// Static data can survive from an earlier test, so it is cleared here; the later non-null
		// check then proves this splash loaded it.
		InitialDataParser.setSuitablefor(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.sp_progressBar);
		List<Integer> seen = new ArrayList<Integer>();
		// Records each distinct progress value while the looper idles: a value is added only when
		// it differs from the last one recorded, so a load in steps of 20 gives a list such as [0,
		// 20, 40, 60, 80, 100].
		idleUntil(() -> {
			if (seen.isEmpty() || seen.get(seen.size() - 1) != bar.getProgress()) seen.add(bar.getProgress());
			return bar.getProgress() == 100;
		});
		// Every value after the first must be higher than the one before it and a multiple of 20.
		// Five data sets at 20 each reach 100, so no step may skip, repeat or go backwards.
		for (int i = 1; i < seen.size(); i++) assertTrue(seen.toString(), seen.get(i) > seen.get(i - 1) && seen.get(i) % 20 == 0);
		// Four sets are kept in the app's files, suitable-for in memory only.
		for (String file : new String[] { "json.txt", "boardTypes", "countries", "cardTypes" })
			assertTrue(file, app().getFileStreamPath(file).exists());
		// Suitable-for is kept only in memory, so it is checked here rather than as a file.
		assertNotNull(InitialDataParser.getSuitablefor());
		// The three airports loaded here are the rows the departure list shows later.
		assertEquals(3, InitialDataParser.getDepartureAirportObjects().size());
		// Home must be started only after loading has finished, and the splash must close itself.
		Activity_HomeActivity home = (Activity_HomeActivity) AppDriver.nextStarted(Activity_HomeActivity.class);
		assertTrue(splash.isFinishing());
		// No departure has been saved yet, so home opens on the start screen instead of the tiles.
		assertTrue(content(home) instanceof Fragment_StartFragment);
	}

	@Test
	public void splashWithoutNetworkOffersRetryAndQuit() {
		BookingServer.startOnce();
		// The connected NetworkInfo is kept so it can be put back; a null active network is what
		// the splash treats as offline.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo connected = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not connected to the internet, please try again later!", shadowOf(offer).getMessage());
		// The dialog cannot be dismissed, so the user has to choose Retry or Quit.
		assertFalse(shadowOf(offer).isCancelable());
		// Retry while still offline offers the choice again; once online, Retry loads and opens home.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the Retry handler, which checks the network again and shows a new dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog, not the first one left open, shows that Retry really checked again.
		assertNotSame(offer, again);
		// Going back online before the second Retry makes that retry load the data and open home.
		network.setActiveNetworkInfo(connected);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.nextStarted(Activity_HomeActivity.class);
		assertTrue(splash.isFinishing());
		// Quit closes the splash and nothing else opens.
		network.setActiveNetworkInfo(null);
		// A fresh splash, built while offline again, is used for the Quit path.
		Splash second = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Quit", ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
		// The earlier home start was already taken from the queue, so null here means Quit started
		// nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());
		network.setActiveNetworkInfo(connected);
	}

	@Test
	public void splashLoadFailureShowsTheErrorAndClosingItEndsTheApp() {
		BookingServer.startOnce();
		// The service is down while the phone is online: the first request cannot connect.
		BookingServer.stop();
		try {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			// The error dialog is added as a fragment tagged "errorDialog", so the test waits
			// until that tag appears.
			idleUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
			ErrorMsgDialog error = (ErrorMsgDialog) splash.getSupportFragmentManager().findFragmentByTag("errorDialog");
			// Idling lets the dialog build its views before its text and button are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(error.isCancelable());
			assertEquals("Error occured while downloading data.\nApplication will now close, please try to restart.\n",
					((TextView) error.getDialog().findViewById(R.id.ed_text)).getText().toString());
			// No data set finished, so the bar never moved from 0.
			assertEquals(0, ((ProgressBar) splash.findViewById(R.id.sp_progressBar)).getProgress());
			error.getDialog().findViewById(R.id.ed_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(splash.isFinishing());
			assertNull(shadowOf(app()).getNextStartedActivity());
		} finally {
			// The server is started again even when an assertion fails, so later tests can still
			// load data.
			BookingServer.startOnce();
		}
	}

	// ---- J2, J3, J4 on a first run ----

	@Test
	public void firstRunSetsUpDepartureAndOccupancyThenShowsHome() {
		// Nothing is saved in preferences, so this start is a first run.
		Activity_HomeActivity home = AppDriver.startApp();
		assertTrue(shownTexts(content(home).getView()).contains("GET STARTED"));
		// The app saves the default occupancy during a first run, before the user reaches the
		// occupancy step.
		assertEquals(ONE_ROOM_TWO_ADULTS, prefs().getString("roomsdata", null));
		content(home).getView().findViewById(R.id.startscreen_btn).performClick();
		Fragment_DepartureFragment departures = shown(home, Fragment_DepartureFragment.class);
		// The first-time label is shown only during setup; the Settings path expects it GONE.
		assertEquals(View.VISIBLE, departures.getView().findViewById(R.id.departure_first_time_lbl).getVisibility());
		ListView list = laidOut((ListView) departures.getView().findViewById(R.id.departureListView));
		// Each row shows the airport name followed by its code, so three rows give six texts.
		assertEquals("[Manchester, MAN, London Gatwick, LGW, Birmingham, BHX]", shownTexts(list).toString());
		// Row 1 is London Gatwick; choosing it saves its code and moves on to the occupancy step.
		click(list, 1);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.check).getVisibility());
		assertEquals("LGW", prefs().getString("departure", null));
		assertEquals("LGW", InitialDataParser.getSearchData().getDefaultDeparture());
		Fragment_SetDefaultsFragment occupancy = shown(home, Fragment_SetDefaultsFragment.class);
		TextView save = (TextView) occupancy.getView().findViewById(R.id.saveDefaultsBtn);
		// During first-run setup the save button reads "COMPLETE SETUP".
		assertEquals("COMPLETE SETUP", save.getText().toString());
		save.performClick();
		// Saving restarts home: the old activity finishes and the new one, now with saved
		// defaults, shows the tiles.
		Activity_HomeActivity again = (Activity_HomeActivity) AppDriver.nextStarted(Activity_HomeActivity.class);
		assertTrue(home.isFinishing());
		assertTrue(content(again) instanceof Fragment_HomeFragment2);
	}

	// ---- J2: home after setup ----

	@Test
	public void homeShowsTilesAndDrawerAndBackTwiceLeaves() {
		// With a departure and occupancy already saved, home skips setup and shows the tiles.
		Activity_HomeActivity home = setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		assertTrue(content(home) instanceof Fragment_HomeFragment2);
		List<String> texts = shownTexts(content(home).getView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Beach holidays", "City breaks", "Saved holidays")));
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		// The drawer has eight rows; the tests use positions 0, 1 and 3 to 7.
		assertEquals(8, drawer.getAdapter().getCount());
		// The beach and city tiles open the destination list with their holiday type.
		content(home).getView().findViewById(R.id.imageSwitcher1).performClick();
		AppDriver.nextStarted(Activity_DestinationSelect.class);
		assertEquals("beach", InitialDataParser.getSearchData().getType());
		content(home).getView().findViewById(R.id.imageSwitcher2).performClick();
		AppDriver.nextStarted(Activity_DestinationSelect.class);
		assertEquals("city", InitialDataParser.getSearchData().getType());
		content(home).getView().findViewById(R.id.imageSwitcher3).performClick();
		shown(home, Fragment_SavedHolidays.class);
		// Back from another screen returns home; then the first Back asks, the second leaves.
		home.onBackPressed();
		shown(home, Fragment_HomeFragment2.class);
		assertFalse(home.isFinishing());
		// On the tiles the first Back only shows a toast; the second one finishes the activity.
		home.onBackPressed();
		assertEquals("press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAfterReturningHomeShowsTheEarlierScreenAndDoesNotLeave() {
		Activity_HomeActivity home = setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		// Row 3 opens saved holidays and row 0 goes back to the tiles, so both screens are on the
		// back stack.
		drawer(home, 3);
		shown(home, Fragment_SavedHolidays.class);
		drawer(home, 0);
		shown(home, Fragment_HomeFragment2.class);
		// Back undoes the last drawer move and shows saved holidays again instead of the exit
		// toast.
		home.onBackPressed();
		shown(home, Fragment_SavedHolidays.class);
		home.onBackPressed();
		shown(home, Fragment_HomeFragment2.class);
		assertFalse(home.isFinishing());
	}

	@Test
	public void aRebuiltHomeScreenKeepsItsScreensAndStartsNothing() {
		// Seeding the defaults makes startApp skip setup; the home built below then starts with
		// those same saved values.
		prefs().edit().putString("departure", "MAN").putString("roomsdata", ONE_ROOM_TWO_ADULTS).commit();
		AppDriver.startApp();
		ActivityController<Activity_HomeActivity> controller = Robolectric.buildActivity(Activity_HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The beach row opens the destinations; the home screen rebuilt meanwhile does not open them again.
		drawer(controller.get(), 1);
		// getNextStartedActivity takes the intent off the queue, so the null check after recreate
		// proves the rebuilt screen started nothing new.
		assertEquals(Activity_DestinationSelect.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A web page is rebuilt with its page.
		drawer(controller.get(), 6);
		shown(controller.get(), Fragment_WebView.class);
		// After the rebuild the web page must still show the page chosen before it.
		controller.recreate();
		Fragment_WebView web = shown(controller.get(), Fragment_WebView.class);
		assertEquals("Contact Us", ((TextView) web.getView().findViewById(R.id.wb_page_title_lbl)).getText().toString());
		// Settings rebuilt on the occupancy step: Back from it shows the airport list.
		drawer(controller.get(), 5);
		// Row 0 (Manchester) is picked so Settings goes on to the occupancy step.
		click(laidOut((ListView) shown(controller.get(), Fragment_DepartureFragment.class).getView().findViewById(R.id.departureListView)), 0);
		shown(controller.get(), Fragment_SetDefaultsFragment.class);
		controller.recreate();
		Activity_HomeActivity rebuilt = controller.get();
		// The rebuilt screen opens the settings row again on top; Back from it shows the occupancy step.
		shown(rebuilt, Fragment_DepartureFragment.class);
		rebuilt.onBackPressed();
		shown(rebuilt, Fragment_SetDefaultsFragment.class);
		// A second Back reaches the airport list that was below the occupancy step.
		rebuilt.onBackPressed();
		shown(rebuilt, Fragment_DepartureFragment.class);
		// Idling afterwards must not replace the airport list with another screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(rebuilt) instanceof Fragment_DepartureFragment);
	}

	@Test
	public void homeWithoutNetworkOnlyWarns() {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo connected = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		// The network is turned off only after the first start, so this home is built offline
		// while defaults are already saved.
		network.setActiveNetworkInfo(null);
		Activity_HomeActivity home = Robolectric.buildActivity(Activity_HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Offline, home shows a warning but still shows the tiles.
		assertEquals("Network is unavailable!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(content(home) instanceof Fragment_HomeFragment2);
		network.setActiveNetworkInfo(connected);
	}

	// ---- J3 and J4 from the drawer's Settings row ----

	@Test
	public void settingsRowChangesDepartureAndOccupancy() {
		Activity_HomeActivity home = setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		drawer(home, 5);
		Fragment_DepartureFragment departures = shown(home, Fragment_DepartureFragment.class);
		// A saved departure means this is not a first run, so the label is hidden.
		assertEquals(View.GONE, departures.getView().findViewById(R.id.departure_first_time_lbl).getVisibility());
		ListView list = laidOut((ListView) departures.getView().findViewById(R.id.departureListView));
		// Only the saved airport (MAN, row 0) has its tick shown.
		assertEquals("[VISIBLE, GONE, GONE]", ticks(list));
		click(list, 2);
		// Choosing row 2 moves the tick there, so exactly one row stays ticked, and saves BHX.
		assertEquals("[GONE, GONE, VISIBLE]", ticks(list));
		assertEquals("BHX", prefs().getString("departure", null));
		Fragment_SetDefaultsFragment occupancy = shown(home, Fragment_SetDefaultsFragment.class);
		// Two rooms, one adult in room 1, a child of 7 in room 2. The age row is tapped after
		// room 1's adults row, so the age must still land in room 2.
		occupancy.getView().findViewById(100).performClick();
		pick(occupancy, 2);
		// Row 2001 adds one child to room 2, and row 1000 then sets room 1 to one adult.
		occupancy.getView().findViewById(2001).performClick();
		pick(occupancy, 1);
		occupancy.getView().findViewById(1000).performClick();
		pick(occupancy, 1);
		occupancy.getView().findViewById(10100).performClick();
		pick(occupancy, 7);
		// The age row shows the picked 7 even though another row was changed in between.
		assertEquals("7", ((TextView) occupancy.getView().findViewById(10100).findViewById(R.id.tr_num)).getText().toString());
		occupancy.getView().findViewById(R.id.saveDefaultsBtn).performClick();
		assertEquals("[{\"adultsnum\":1,\"children\":[]},{\"adultsnum\":2,\"children\":[{\"age\":7}]}]", prefs().getString("roomsdata", null));
		// Room 1 has one adult and room 2 has two, so the search data totals 3 adults.
		assertEquals(3, InitialDataParser.getSearchData().getAllAdultsNum());
		Activity_HomeActivity again = (Activity_HomeActivity) AppDriver.nextStarted(Activity_HomeActivity.class);
		assertTrue(content(again) instanceof Fragment_HomeFragment2);
	}

	@Test
	public void departureRowsShowOneTickAndBackSavesNothing() {
		Activity_HomeActivity home = setUpAndStart("LGW", ONE_ROOM_TWO_ADULTS);
		drawer(home, 5);
		Fragment_DepartureFragment departures = shown(home, Fragment_DepartureFragment.class);
		ListView list = laidOut((ListView) departures.getView().findViewById(R.id.departureListView));
		// A row recycled from the ticked airport for another airport loses its tick.
		View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.check).getVisibility());
		// The departure screen's own back button returns home and leaves the saved LGW as it was.
		departures.getView().findViewById(R.id.departureBackClick).performClick();
		shown(home, Fragment_HomeFragment2.class);
		assertEquals("LGW", prefs().getString("departure", null));
	}

	@Test
	public void moreThanNinePeopleShowsTheGroupBookingMessage() {
		Activity_HomeActivity home = setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		drawer(home, 5);
		click(laidOut((ListView) shown(home, Fragment_DepartureFragment.class).getView().findViewById(R.id.departureListView)), 0);
		Fragment_SetDefaultsFragment occupancy = shown(home, Fragment_SetDefaultsFragment.class);
		// Three rooms of two adults, then four adults and two children in room 1: ten people.
		occupancy.getView().findViewById(100).performClick();
		pick(occupancy, 3);
		occupancy.getView().findViewById(1000).performClick();
		pick(occupancy, 4);
		occupancy.getView().findViewById(2000).performClick();
		pick(occupancy, 2);
		occupancy.getView().findViewById(R.id.saveDefaultsBtn).performClick();
		// Idling lets the save handler add the group message as a child dialog fragment.
		shadowOf(Looper.getMainLooper()).idle();
		ErrorMsgDialog error = (ErrorMsgDialog) occupancy.getChildFragmentManager().findFragmentByTag("errorDialog");
		assertEquals("Travelling in a group of 10 or more? Please call our group booking hotline on 0113 496 0000\n",
				((TextView) error.getDialog().findViewById(R.id.ed_text)).getText().toString());
		// The rejected occupancy is not saved; the earlier value stays.
		assertEquals(ONE_ROOM_TWO_ADULTS, prefs().getString("roomsdata", null));
		assertFalse(home.isFinishing());
		// Closing the message puts back the saved occupancy.
		error.getDialog().findViewById(R.id.ed_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the reset there is no view with id 1001, and room 1's adults row at 1000 reads 2
		// again.
		assertNull(occupancy.getView().findViewById(1001));
		assertEquals("2", ((TextView) occupancy.getView().findViewById(1000).findViewById(R.id.tr_num)).getText().toString());
		// The occupancy back button returns to the airport list.
		occupancy.getView().findViewById(R.id.occupancyBackClick).performClick();
		shown(home, Fragment_DepartureFragment.class);
	}

	// ---- J21: drawer web pages ----

	@Test
	public void drawerWebPagesOpenWithTheirAddresses() {
		Activity_HomeActivity home = setUpAndStart("MAN", ONE_ROOM_TWO_ADULTS);
		// Each entry holds a drawer position, the title the page must show and the address its
		// WebView must load.
		String[][] pages = { { "4", "Put Your Trust In Us", "http://www.travelsite.example/mobile/whybook" },
				{ "6", "Contact Us", "http://www.travelsite.example/mobile/contact-us" },
				{ "7", "Feedback", "http://www.travelsite.example/mobile/feedback" } };
		for (String[] page : pages) {
			drawer(home, Integer.parseInt(page[0]));
			Fragment_WebView web = shown(home, Fragment_WebView.class);
			assertEquals(page[1], ((TextView) web.getView().findViewById(R.id.wb_page_title_lbl)).getText().toString());
			// Robolectric's WebView shadow records the last loaded address without fetching
			// anything.
			assertEquals(page[2], shadowOf((WebView) web.getView().findViewById(R.id.wb_webView)).getLastLoadedUrl());
		}
		// Why book's bar button opens the drawer; the others' go back.
		drawer(home, 4);
		// The why-book page's bar button must open the drawer instead of going back.
		shown(home, Fragment_WebView.class).getView().findViewById(R.id.wb_navDrawer).performClick();
		// The host draws no frames, so the drawer's slide is stepped as each drawn frame would step it.
		DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// computeScroll moves the drawer one step each time it is called, so the loop steps until
		// the drawer reports it is open.
		idleUntil(() -> {
			drawerLayout.computeScroll();
			return drawerLayout.isDrawerOpen(home.findViewById(R.id.left_frame));
		});
		drawer(home, 6);
		Fragment_WebView contact = shown(home, Fragment_WebView.class);
		contact.getView().findViewById(R.id.wb_navDrawer).performClick();
		// The contact page's bar button goes back, so the content becomes the why-book web page
		// opened before it.
		idleUntil(() -> content(home) != contact);
		assertTrue(content(home) instanceof Fragment_WebView);
	}

	// ---- helpers ----

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// The tests read and write the same preferences file, "Defaults", that the app reads its
		// departure and occupancy from.
		return app().getSharedPreferences("Defaults", Context.MODE_PRIVATE);
	}

	/** Starts the app as a user who earlier chose this departure and occupancy. */
	private static Activity_HomeActivity setUpAndStart(String departure, String rooms) {
		// commit writes the values before returning, so the app already sees them when startApp
		// creates it.
		prefs().edit().putString("departure", departure).putString("roomsdata", rooms).commit();
		return AppDriver.startApp();
	}

	private static Fragment content(FragmentActivity activity) {
		// Whatever fragment sits in the content frame is taken as the screen the user sees.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
		// Fragment transactions run later on the looper, so this waits until the content frame
		// holds the type asked for and its view exists.
		idleUntil(() -> cls.isInstance(content(activity)) && content(activity).getView() != null);
		return cls.cast(content(activity));
	}

	private static void drawer(Activity_HomeActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.left_drawer);
		// The clicked row is built fresh through the adapter, so drawer rows work even when the
		// drawer has not been laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView laidOut(ListView list) {
		// Waits until every adapter row is a child view, so child index matches adapter position
		// in the short airport list.
		idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	private static void click(AdapterView<?> list, int position) {
		// Clicks the laid-out child row, so a tick shown on it can be read back from the same
		// view.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String ticks(ListView list) {
		List<String> ticks = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			ticks.add(list.getChildAt(i).findViewById(R.id.check).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
		return ticks.toString();
	}

	/** Picks a number in the occupancy screen's open number dialog. */
	private static void pick(Fragment_SetDefaultsFragment occupancy, int value) {
		// Idling first lets the number dialog opened by the last row click finish showing.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) occupancy.getChildFragmentManager().findFragmentByTag("numberselector");
		// The dialog may be added to either the fragment's child manager or the activity's
		// manager, so both are searched by tag.
		if (dialog == null) dialog = (DialogFragment) occupancy.getActivity().getSupportFragmentManager().findFragmentByTag("numberselector");
		GridView grid = (GridView) dialog.getDialog().findViewById(R.id.gridView);
		int position = 0;
		while ((Integer) grid.getAdapter().getItem(position) != value) position++;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
