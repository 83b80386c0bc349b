/*
 * Drives the travel app through Robolectric to check the hotel details screen, room and board
 * choices, saving and deleting holidays, and booking by phone. Each test first writes default
 * preferences and starts the app from Splash, then fills the shared search data in
 * InitialDataParser and confirms a date to reach a result list. It opens a hotel from that list, a
 * map marker or the saved-holidays list, and reads what the screens show through AppDriver. Every
 * helper that waits loops through AppDriver.idleUntil until the fragment, dialog or list row it
 * needs exists, so calls must follow the order the screens appear in. Saved holidays live as files
 * in the app's savedHolidays directory and carry over between steps of one test.
 */
package com.callarix.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callarix.travelapp.Datas.Data_BookAccomodationRooms;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Fragments.Fragment_HomeFragment2;
import com.callarix.travelapp.Fragments.Fragment_HotelDetails;
import com.callarix.travelapp.Fragments.Fragment_HotelMap;
import com.callarix.travelapp.Fragments.Fragment_HotelOverView;
import com.callarix.travelapp.Fragments.Fragment_HotelPhotos;
import com.callarix.travelapp.Fragments.Fragment_SavedHolidays;
import com.callarix.travelapp.Fragments.Fragment_SearchResult;
import com.callarix.travelapp.Fragments.Fragment_SearchResultDetails;
import com.callarix.travelapp.utils.InitialDataParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J10-J14: hotel details, room and board, save holiday, saved holidays, book by phone. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

	/**
	 * Rooms JSON for one room holding two adults and no children; it is used with a room count of
	 * 1.
	 */
	private static final String TWO_ADULTS = "[{\"adultsnum\":2,\"children\":[]}]";

	/**
	 * Clears the search data, search result and selected rooms held statically in
	 * InitialDataParser so no test sees values an earlier test left.
	 */
	@Before
	public void freshProcess() {
		// A new process starts with none of the shared statics a previous test left behind.
		InitialDataParser.setSearchData(null);
		InitialDataParser.setSearchResult(null);
		InitialDataParser.setSelectedRoomDatas(null);
	}

	// ---- J10

	@Test
	public void j10_listTapFromBeachSearchOpensHotelOverviewDescriptionPhotosAndMap() {
		// Goes through the full picker path: home tile, destination list, resort list, then the
		// dates screen.
		Activity_HomeActivity home = startWithDefaults(TWO_ADULTS, 1);
		home.findViewById(R.id.imageSwitcher1).performClick();
		Activity destinations = AppDriver.nextStarted(Activity_DestinationSelect.class);
		clickRow((AbsListView) destinations.findViewById(R.id.lvExp), "Majorca");
		Activity resorts = AppDriver.nextStarted(Activity_ResortActivity.class);
		clickRow((AbsListView) resorts.findViewById(R.id.resortsList), "Alcudia");
		Activity_SearchResult results = confirmFirstDay((Activity_DurationActivity) AppDriver.nextStarted(Activity_DurationActivity.class));

		// The overview tab is on screen once openFromList returns, so its texts can be read
		// straight away.
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		List<String> overview = texts(results);
		// Cheapest option: Double Room, B&B; 7 nights for 2 adults: flights 2*(79+79) + 7*(32+6)*2.
		assertTrue(overview.toString(), overview.containsAll(Arrays.asList("Hotel Sol Alcudia", "Outdoor pool", "Kids club",
				"Free Wi-Fi", "Beachfront", "Family rooms", "MAN - PMI", "PMI - MAN", "ALLOWANCE INCLUDED", "22kg", "INCLUDED",
				"1 x Double Room", "Bed & Breakfast", "424", "£848", "7", "2 ADULTS", "Manchester (MAN)", "Majorca (PMI)")));
		// Hotel Sol Alcudia is expected to have id 9001 and Alcudia Beach Apartments 9002 in every
		// test below.
		assertEquals(9001, InitialDataParser.getHotelDetails().getId());
		ViewPager images = (ViewPager) tab(details, Fragment_HotelOverView.class).getView().findViewById(R.id.imagePager);
		// The overview pager is expected to hold five pages, while the photos tab further down
		// lists three.
		assertEquals(3 + 2, images.getAdapter().getCount());
		// The hotel's pictures arrive from the image host.
		AppDriver.idleUntil(() -> images.getChildCount() > 0 && images.getChildAt(0).findViewById(R.id.prbar).getVisibility() == View.GONE);

		// showTab swaps the details content to another tab fragment and returns it once its view
		// exists.
		List<String> description = texts(showTab(details, R.id.btn_details_bg, Fragment_HotelDetails.class).getView());
		assertTrue(description.toString(), description.containsAll(Arrays.asList("A family-friendly hotel on the seafront of Alcudia bay.",
				"Location", "On the beach, 2 km from Alcudia old town.")));

		ListView photos = (ListView) showTab(details, R.id.btn_photos_bg, Fragment_HotelPhotos.class).getView().findViewById(R.id.photosList);
		assertEquals(3, photos.getAdapter().getCount());

		// The map tab holds a SupportMapFragment as a child; the test reads the markers of its
		// GoogleMap.
		Fragment map = showTab(details, R.id.btn_map_bg, Fragment_HotelMap.class);
		GoogleMap googleMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(1, googleMap.markers.size());
		assertEquals(39.8453, googleMap.markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(3.1268, googleMap.markers.get(0).getPosition().longitude, 1e-6);
	}

	@Test
	public void j10_mapMarkerThenPagerCardOpensThatHotel() {
		// Only the defaults and the started app are needed here; searchMajorca skips the
		// destination and resort screens.
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResult list = (Fragment_SearchResult) content(results);
		// Switches the result list into map mode, which is where the hotel markers appear.
		list.getView().findViewById(R.id.viewModeIcon).performClick();
		GoogleMap map = ((SupportMapFragment) list.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		AppDriver.idleUntil(() -> map.markers.size() == 2);
		// The second marker is the second hotel of the result (sorted by price).
		Marker second = map.markers.get(1);
		// Calls the marker listener directly instead of tapping the map.
		map.onMarkerClickListener.onMarkerClick(second);
		ViewPager pager = (ViewPager) list.getView().findViewById(R.id.searchResultListHorizontal);
		// For the marker at index 1 the test expects the horizontal pager to move to item 2.
		AppDriver.idleUntil(() -> pager.getCurrentItem() == 2);
		// The card to tap is found by the name of accommodation 1 in the stored search result, the
		// same hotel the marker stands for.
		String name = InitialDataParser.getSearchResult().getAccommodations()[1].getName();
		View card = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (texts(pager.getChildAt(i)).contains(name)) card = pager.getChildAt(i);
		card.performClick();
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResultDetails);
		Fragment_SearchResultDetails details = (Fragment_SearchResultDetails) content(results);
		AppDriver.idleUntil(() -> tab(details, Fragment_HotelOverView.class) != null);
		// The opened hotel's id must equal that of accommodation 1, the one the tapped card
		// showed.
		assertEquals(InitialDataParser.getSearchResult().getAccommodations()[1].getId(), InitialDataParser.getHotelDetails().getId());
		assertTrue(texts(results).contains(name));
	}

	@Test
	public void j10_sameTabTapKeepsTheTabAndBackArrowReturnsToTheResults() {
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		// Keeps the overview fragment so the test can check that tapping its own tab keeps the
		// same instance.
		Fragment overview = tab(details, Fragment_HotelOverView.class);
		details.getView().findViewById(R.id.btn_overview_bg).performClick();
		AppDriver.idleUntil(() -> true);
		// Uses reference equality on purpose: a fresh overview fragment of the same class would
		// fail this check.
		assertTrue(overview == details.getChildFragmentManager().findFragmentById(R.id.detailContent));

		details.getView().findViewById(R.id.backArrow).performClick();
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResult);
		ListView list = (ListView) content(results).getView().findViewById(R.id.searchResultList);
		// Only checks that the hotel's row can be found again in the list after going back; row
		// keeps waiting until it is.
		row(list, "Hotel Sol Alcudia");
	}

	// ---- J11

	@Test
	public void j11_roomThenBoardChangeUpdatesLabelsPricePerPersonTotalAndBooking() {
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		Fragment overview = tab(details, Fragment_HotelOverView.class);

		// optionBtn2 opens the room type picker and optionBtn1 the board picker, under the tags
		// roomType and boardType.
		overview.getView().findViewById(R.id.optionBtn2).performClick();
		// A room that costs more shows its sign beside the difference.
		AppDriver.idleUntil(() -> overview.getChildFragmentManager().findFragmentByTag("roomType") != null);
		View seaView = row((AbsListView) ((DialogFragment) overview.getChildFragmentManager().findFragmentByTag("roomType")).getDialog()
				.findViewById(R.id.brt_list), "1 x Double Room Sea View");
		assertEquals(View.VISIBLE, seaView.findViewById(R.id.brt_signum).getVisibility());
		assertEquals("+", ((TextView) seaView.findViewById(R.id.brt_signum)).getText().toString());
		// Price after the room change: 316 + 7 * 46 * 2 = 960 in total, so 960 / 2 = 480 per
		// person.
		pick(overview, "roomType", "1 x Double Room Sea View");
		// flights 316 + 7 nights * (40 + 6) * 2 adults
		assertTrue(texts(overview.getView()).containsAll(Arrays.asList("1 x Double Room Sea View", "Bed & Breakfast", "480", "£960")));

		overview.getView().findViewById(R.id.optionBtn1).performClick();
		// After the board change: 316 + 7 * 75 * 2 = 1366 in total, so 683 per person for the two
		// adults.
		pick(overview, "boardType", "All Inclusive");
		// flights 316 + 7 nights * (40 + 35) * 2 adults
		List<String> shown = texts(overview.getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1 x Double Room Sea View", "All Inclusive", "683", "£1366")));
		// The booking data kept in InitialDataParser must follow both picks: room 90013 with board
		// code AI.
		Data_BookAccomodationRooms room = InitialDataParser.getBookingData().getAccomodation().getRooms()[0];
		assertEquals("AI", room.getBoardCode());
		assertEquals(90013, room.getRoomId());
	}

	@Test
	public void j11_hotelWithOneRoomAndOneBoardOffersNoPicker() {
		startWithDefaults(TWO_ADULTS, 1);
		// Turns the shared search into a city search for Rome with resort 401, where the hotel has
		// a single room and a single board.
		Data_SearchData search = InitialDataParser.getSearchData();
		search.setType("city");
		search.setRegionId(40);
		search.setDestinationDescription("Rome");
		search.setDestinationIata("FCO");
		search.setResortIds(new int[] {401});
		// Builds the dates screen directly, without an intent and without setting the reload flag
		// that searchMajorca sets.
		Activity_SearchResult results = confirmFirstDay(Robolectric.buildActivity(Activity_DurationActivity.class).setup().get());
		Fragment overview = tab(openFromList(results, "Trastevere House"), Fragment_HotelOverView.class);
		assertTrue(texts(overview.getView()).containsAll(Arrays.asList("1 x Double Room", "Room Only")));
		// With only one choice each, neither option button gets a click listener and both option
		// icons are invisible.
		assertFalse(overview.getView().findViewById(R.id.optionBtn1).hasOnClickListeners());
		assertFalse(overview.getView().findViewById(R.id.optionBtn2).hasOnClickListeners());
		assertEquals(View.INVISIBLE, overview.getView().findViewById(R.id.optionsBtn1Icon).getVisibility());
		assertEquals(View.INVISIBLE, overview.getView().findViewById(R.id.optionsBtn2Icon).getVisibility());
	}

	@Test
	public void twoRoomTypes_bookingKeepsEachRoomAndItsBoardWhenTheScreenComesBack() {
		// 4 adults need the Family Room, 2 adults get the Double Room: one option with two room types.
		startWithDefaults("[{\"adultsnum\":4,\"children\":[]},{\"adultsnum\":2,\"children\":[]}]", 2);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		// Moves to the details tab so that the overview is not the fragment on screen when the
		// activity pauses.
		showTab(details, R.id.btn_details_bg, Fragment_HotelDetails.class);
		// The user leaves the app and comes back: the details screen rebuilds the booking.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(results);
		assertFalse(details.isResumed());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(results);
		AppDriver.idleUntil(details::isResumed);
		// Rooms keep the order of the rooms data: room 90012 for the four adults comes first, then
		// 90011, both with board BB.
		Data_BookAccomodationRooms[] rooms = InitialDataParser.getBookingData().getAccomodation().getRooms();
		assertEquals(2, rooms.length);
		assertEquals(90012, rooms[0].getRoomId());
		assertEquals(90011, rooms[1].getRoomId());
		assertEquals("BB", rooms[0].getBoardCode());
		assertEquals("BB", rooms[1].getBoardCode());
	}

	@Test
	public void e6_boardCodeOfTheChosenTwoRoomTypeOptionIsFound() {
		// Boards may differ per room option: a one-type option first, then the chosen two-type option.
		Data_SearchResultData result = Consts.getSearchResultData("{\"holidays\":[{\"accommodationId\":1,\"roomOptions\":["
				+ "{\"rooms\":[{\"roomId\":11,\"quantity\":2}],\"holidayCosts\":[{\"boardCode\":\"BB\"}]},"
				+ "{\"rooms\":[{\"roomId\":11,\"quantity\":1},{\"roomId\":12,\"quantity\":1}],\"holidayCosts\":[{\"boardCode\":\"HB\"}]}]}]}");
		// Room ids {11, 12} match only the second option, so its board HB is returned; the first
		// option also contains room 11 but has board BB.
		assertEquals("HB", Consts.getRoomBoardCodeForRoomIdAndPosition(new int[] {11, 12}, 0, result));
	}

	// ---- J12

	@Test
	public void j12_saveStoresTheHolidayAndSaysSo_saveStaysOffUntilOk() {
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		// Saves the apartments, which are expected to have id 9002, as the file check below shows.
		Fragment_SearchResultDetails details = openFromList(results, "Alcudia Beach Apartments");
		View save = details.getView().findViewById(R.id.saveHotelDetailsBtn);
		save.performClick();
		AppDriver.idleUntil(() -> details.getChildFragmentManager().findFragmentByTag("hotelsavedDialog") != null);
		DialogFragment saved = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("hotelsavedDialog");
		assertTrue(texts(saved.getDialog().getWindow().getDecorView()).containsAll(Arrays.asList("Hotel saved",
				"You can find this holiday again under Saved holidays in the menu.")));
		// A second tap while the dialog shows saves nothing more.
		assertFalse(save.isEnabled());

		// One save writes four files that share one suffix; sorted by name they come in the order
		// hotelId, hotelPosition, searchData, searchResult.
		String[] names = savedDir().list();
		Arrays.sort(names);
		assertEquals(4, names.length);
		// The suffix is cut from the first sorted name, which is the hotelId file, and the other
		// three names must use it too.
		String suffix = names[0].substring("Saved_hotelId_".length());
		assertEquals(Arrays.asList("Saved_hotelId_" + suffix, "Saved_hotelPosition_" + suffix, "Saved_searchData_" + suffix,
				"Saved_searchResult_" + suffix), Arrays.asList(names));
		assertEquals("9002", Consts.loadFile(new File(savedDir(), "Saved_hotelId_" + suffix)));
		// The saved position indexes the saved search result; it must point at the saved hotel,
		// read back from the stored JSON.
		int position = Integer.parseInt(Consts.loadFile(new File(savedDir(), "Saved_hotelPosition_" + suffix)));
		assertEquals("Alcudia Beach Apartments", Consts.getSearchResultData(Consts.loadFile(new File(savedDir(),
				"Saved_searchResult_" + suffix))).getAccommodations()[position].getName());

		saved.getDialog().findViewById(R.id.hsd_btn_ok).performClick();
		// The save button turns enabled again only after the dialog's OK is tapped.
		AppDriver.idleUntil(save::isEnabled);
	}

	// ---- J13

	@Test
	public void j13_drawerListsSavedHolidaysByDestinationAndResort_oneOpensReadOnly_searchAgainGoesToDates() {
		// Saves two hotels from resort 101 and one from resort 102, giving two resort groups under
		// Majorca.
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult alcudia = searchMajorca(101);
		saveHotel(alcudia, "Hotel Sol Alcudia");
		saveHotel(alcudia, "Alcudia Beach Apartments");
		Activity_SearchResult results = searchMajorca(102);
		saveHotel(results, "Palma Nova Palace");

		// Opens the saved holidays from the navigation drawer of the results screen.
		clickRow((AbsListView) results.findViewById(R.id.left_drawer), "Saved holidays");
		ExpandableListView list = savedList(results);
		// Each holiday is read from its own four files, under its destination and resort.
		Map<String, List<String>> groups = new TreeMap<String, List<String>>();
		// Hotel lists are given sorted because savedGroups sorts each group's hotels before
		// comparing.
		groups.put("Majorca, Alcudia", Arrays.asList("Alcudia Beach Apartments", "Hotel Sol Alcudia"));
		groups.put("Majorca, Palma Nova", Arrays.asList("Palma Nova Palace"));
		assertEquals(groups, savedGroups(list));

		clickRow(list, "Alcudia Beach Apartments");
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResultDetails);
		Fragment_SearchResultDetails details = (Fragment_SearchResultDetails) content(results);
		AppDriver.idleUntil(() -> tab(details, Fragment_HotelOverView.class) != null);
		assertEquals(9002, InitialDataParser.getHotelDetails().getId());
		List<String> saved = texts(details.getView());
		assertTrue(saved.toString(), saved.containsAll(Arrays.asList("Alcudia Beach Apartments", "Search Again", "1 x Studio")));
		// A saved holiday opens read only: the save button is invisible and the option buttons
		// have no click listeners.
		assertEquals(View.INVISIBLE, details.getView().findViewById(R.id.saveHotelDetailsBtn).getVisibility());
		Fragment overview = tab(details, Fragment_HotelOverView.class);
		assertFalse(overview.getView().findViewById(R.id.optionBtn1).hasOnClickListeners());
		assertFalse(overview.getView().findViewById(R.id.optionBtn2).hasOnClickListeners());

		// The last search was Palma Nova; searching again asks dates for the saved holiday's resort.
		details.getView().findViewById(R.id.bookNowBtn).performClick();
		AppDriver.nextStarted(Activity_DurationActivity.class);
		assertEquals(Arrays.toString(new int[] {101}), Arrays.toString(InitialDataParser.getSearchData().getResortIds()));
		assertEquals("PMI", InitialDataParser.getSearchData().getDestinationIata());
	}

	@Test
	public void j13_homeTileOpensAndComesBack_deleteAsksThenRemovesOnlyThatHoliday_noneLeftSaysSoAndLeaves() {
		Activity_HomeActivity home = startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		saveHotel(results, "Hotel Sol Alcudia");
		saveHotel(results, "Alcudia Beach Apartments");

		// The third home tile opens the saved-holidays list in the home activity.
		home.findViewById(R.id.imageSwitcher3).performClick();
		clickRow(savedList(home), "Hotel Sol Alcudia");
		AppDriver.idleUntil(() -> content(home) instanceof Fragment_SearchResultDetails);
		Fragment_SearchResultDetails details = (Fragment_SearchResultDetails) content(home);
		AppDriver.idleUntil(() -> tab(details, Fragment_HotelOverView.class) != null);
		assertEquals(9001, InitialDataParser.getHotelDetails().getId());
		assertTrue(texts(details.getView()).containsAll(Arrays.asList("Hotel Sol Alcudia", "Search Again")));
		// Going back from the details must lead to the saved-holidays list again, which savedList
		// waits for.
		details.getView().findViewById(R.id.backArrow).performClick();

		ExpandableListView list = savedList(home);

		// Answering no keeps both holidays: still two hotels in the group and 2 * 4 = 8 files.
		deleteRow(list, "Hotel Sol Alcudia", false);
		assertEquals(Arrays.asList("Alcudia Beach Apartments", "Hotel Sol Alcudia"), savedGroups(list).get("Majorca, Alcudia"));
		assertEquals(8, savedDir().list().length);

		// Answering yes removes only that holiday's four files; the four left belong to hotel
		// 9002.
		deleteRow(list, "Hotel Sol Alcudia", true);
		// Waits until the list has an adapter again before reading its groups.
		AppDriver.idleUntil(() -> list.getExpandableListAdapter() != null);
		assertEquals(Collections.singletonMap("Majorca, Alcudia", Arrays.asList("Alcudia Beach Apartments")), savedGroups(list));
		String[] left = savedDir().list();
		assertEquals(4, left.length);
		for (String name : left)
			if (name.startsWith("Saved_hotelId_")) assertEquals("9002", Consts.loadFile(new File(savedDir(), name)));

		// Kept before the last delete because once the dialog is closed the home content frame
		// holds the home fragment instead.
		Fragment savedHolidays = content(home);
		deleteRow(list, "Alcudia Beach Apartments", true);
		assertNoneSavedDialogLeaves(home, savedHolidays);
	}

	// ---- J14

	@Test
	public void j14_bookByPhoneCallsTheNumberTheDialogShows_cancelCallsNobody() {
		// In this test the default phone settings apply, so the book by phone button is shown.
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		View bookByPhone = details.getView().findViewById(R.id.bookByPhoneBtn);
		assertTrue(bookByPhone.isShown());

		bookByPhone.performClick();
		DialogFragment dialog = dialog(results, "bookbyphone");
		// Cancel must close the dialog without starting any activity, so no intent is waiting.
		dialog.getDialog().findViewById(R.id.cancelBtn).performClick();
		AppDriver.idleUntil(() -> !dialog.isAdded());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Opens the dialog a second time to check that its number is the one the call intent uses.
		bookByPhone.performClick();
		DialogFragment again = dialog(results, "bookbyphone");
		List<String> shown = texts(again.getDialog().getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Call 0113 496 0000"));
		again.getDialog().findViewById(R.id.callBtn).performClick();
		// getNextStartedActivity takes the intent off the queue, so this is the one the call
		// button started.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0113 496 0000", call.getData().toString());
	}

	@Test
	public void j14_deviceWithoutTelephonyOffersOnlyBookNow() {
		// Gives the device no phone type and no line number before the app starts, so the details
		// screen sees no telephony.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		shadowOf(tm).setLine1Number(null);
		startWithDefaults(TWO_ADULTS, 1);
		Activity_SearchResult results = searchMajorca(101);
		Fragment_SearchResultDetails details = openFromList(results, "Hotel Sol Alcudia");
		assertFalse(details.getView().findViewById(R.id.bookByPhoneBtn).isShown());
		assertFalse(details.getView().findViewById(R.id.bookByPhoneBtn).hasOnClickListeners());
		// Only the other bottom frame is shown, which the test name calls book now.
		assertTrue(details.getView().findViewById(R.id.bottom_frame2).isShown());
	}

	// ---- helpers

	/** The defaults the settings screens leave (departure, rooms), then the app from Splash. */
	private static Activity_HomeActivity startWithDefaults(String roomsdata, int rooms) {
		// commit writes the preferences at once, so they are in place before the app starts and
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Defaults", Context.MODE_PRIVATE).edit()
				.putString("departure", "MAN").putInt("roomnumber", rooms).putString("roomsdata", roomsdata).commit();
		// Returns only when the home content frame holds the home fragment.
		Activity_HomeActivity home = AppDriver.startApp();
		AppDriver.idleUntil(() -> content(home) instanceof Fragment_HomeFragment2);
		return home;
	}

	/** As the resort screen leaves the search (Majorca, one resort), then the dates screen. */
	private static Activity_SearchResult searchMajorca(int resort) {
		// Edits the search data the started app keeps, so it must run after startWithDefaults, as
		// all callers do.
		Data_SearchData search = InitialDataParser.getSearchData();
		search.setType("beach");
		search.setRegionId(10);
		search.setDestinationDescription("Majorca");
		search.setDestinationIata("PMI");
		search.setResortIds(new int[] {resort});
		// Sets the reload flag so the dates screen treats this as a new search.
		search.setShouldReload(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_DurationActivity.class);
		// setup takes the activity through create, start and resume before the calendar is read.
		return confirmFirstDay(Robolectric.buildActivity(Activity_DurationActivity.class, intent).setup().get());
	}

	/** Taps the first day the calendar offers, keeps the nights it proposes, and confirms. */
	private static Activity_SearchResult confirmFirstDay(Activity_DurationActivity dates) {
		AbsListView calendar = (AbsListView) dates.findViewById(R.id.calendar);
		// Waits until the calendar has an adapter and at least one drawn cell.
		AppDriver.idleUntil(() -> calendar.getAdapter() != null && calendar.getChildCount() > 0);
		// Clicks the first drawn cell whose adapter position is enabled, using the loop index as
		// child index, position and id.
		for (int i = 0; i < calendar.getChildCount(); i++) {
			if (calendar.getAdapter().isEnabled(i)) {
				calendar.performItemClick(calendar.getChildAt(i), i, i);
				break;
			}
		}
		dates.findViewById(R.id.confirmBtn).performClick();
		// The confirmed dates start the results activity; the method returns once its list shows
		// at least one row.
		Activity_SearchResult results = (Activity_SearchResult) AppDriver.nextStarted(Activity_SearchResult.class);
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResult && content(results).getView() != null);
		ListView list = (ListView) content(results).getView().findViewById(R.id.searchResultList);
		AppDriver.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return results;
	}

	/**
	 * Needs the result list to be in the content frame, as confirmFirstDay and the back arrow in
	 * saveHotel leave it.
	 */
	private static Fragment_SearchResultDetails openFromList(Activity_SearchResult results, String hotel) {
		ListView list = (ListView) content(results).getView().findViewById(R.id.searchResultList);
				clickRow(list, hotel);
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResultDetails);
		Fragment_SearchResultDetails details = (Fragment_SearchResultDetails) content(results);
		// Waits for both the overview tab and an enabled save button, so callers can tap save at
		// once.
		AppDriver.idleUntil(() -> tab(details, Fragment_HotelOverView.class) != null
				&& details.getView().findViewById(R.id.saveHotelDetailsBtn).isEnabled());
		return details;
	}

	/** Opens the hotel, saves it, confirms the dialog and goes back to the list. */
	private static void saveHotel(Activity_SearchResult results, String hotel) {
		// Holidays are stored under a timestamp of the second they were saved in.
		String before = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		// Waits until the clock enters a new second, so two saves in one test get different file
		// name suffixes.
		AppDriver.idleUntil(() -> !new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()).equals(before));
		Fragment_SearchResultDetails details = openFromList(results, hotel);
		details.getView().findViewById(R.id.saveHotelDetailsBtn).performClick();
		AppDriver.idleUntil(() -> details.getChildFragmentManager().findFragmentByTag("hotelsavedDialog") != null);
		((DialogFragment) details.getChildFragmentManager().findFragmentByTag("hotelsavedDialog")).getDialog()
				.findViewById(R.id.hsd_btn_ok).performClick();
		// Goes back to the result list so the next saveHotel call can open another hotel from it.
		details.getView().findViewById(R.id.backArrow).performClick();
		AppDriver.idleUntil(() -> content(results) instanceof Fragment_SearchResult && content(results).getView() != null);
	}

	private static ExpandableListView savedList(FragmentActivity activity) {
		// Waits until the content frame holds the saved-holidays fragment with a view and its list
		// has an adapter.
		AppDriver.idleUntil(() -> content(activity) instanceof Fragment_SavedHolidays && content(activity).getView() != null
				&& ((ExpandableListView) content(activity).getView().findViewById(R.id.sh_list)).getExpandableListAdapter() != null);
		return (ExpandableListView) content(activity).getView().findViewById(R.id.sh_list);
	}

	private static void deleteRow(ExpandableListView list, String hotel, boolean yes) {
		View row = row(list, hotel);
		// Waits until the row shows its delete button before tapping it.
		AppDriver.idleUntil(() -> row.findViewById(R.id.sh_delete_btn).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.sh_delete_btn).performClick();
		// Reads the newest alert dialog Robolectric has recorded, which is the delete question
		// just opened.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).containsAll(Arrays.asList("Delete holiday",
				"Are you sure you want to delete this saved holiday?")));
		// The positive button deletes the holiday and the negative one keeps it.
		ask.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idleUntil(() -> !ask.isShowing());
	}

	private static void assertNoneSavedDialogLeaves(Activity_HomeActivity home, Fragment savedHolidays) {
		// The no-saved-holidays dialog sits in the saved-holidays fragment's child manager, so
		// that fragment must be the one captured before the last delete.
		AppDriver.idleUntil(() -> savedHolidays.getChildFragmentManager().findFragmentByTag("errorDialog") != null);
		DialogFragment none = (DialogFragment) savedHolidays.getChildFragmentManager().findFragmentByTag("errorDialog");
		List<String> shown = texts(none.getDialog().getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("No saved holidays",
				"You have no saved holidays yet. Save a hotel from its details screen to find it here.")));
		none.getDialog().findViewById(R.id.ed_btn).performClick();
		// Its button leads back to the home fragment.
		AppDriver.idleUntil(() -> content(home) instanceof Fragment_HomeFragment2);
	}

	private static void pick(Fragment overview, String tag, String choice) {
		// The picker dialogs live in the overview's child fragment manager under the given tag.
		AppDriver.idleUntil(() -> overview.getChildFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment dialog = (DialogFragment) overview.getChildFragmentManager().findFragmentByTag(tag);
		clickRow((AbsListView) dialog.getDialog().findViewById(R.id.brt_list), choice);
		// Returns only once the picked dialog is removed from its fragment manager.
		AppDriver.idleUntil(() -> !dialog.isAdded());
	}

	private static DialogFragment dialog(FragmentActivity activity, String tag) {
		// Unlike the picker and saved dialogs, this one is looked up in the activity's own
		// fragment manager.
		AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static Fragment content(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Fragment showTab(Fragment_SearchResultDetails details, int button, Class<? extends Fragment> cls) {
		details.getView().findViewById(button).performClick();
		AppDriver.idleUntil(() -> tab(details, cls) != null);
		return tab(details, cls);
	}

	private static Fragment tab(Fragment_SearchResultDetails details, Class<? extends Fragment> cls) {
		Fragment tab = details.getChildFragmentManager().findFragmentById(R.id.detailContent);
		// Returns null both for a fragment of another class and for one whose view is not built
		// yet, so callers can wait on a non-null result.
		return cls.isInstance(tab) && tab.getView() != null ? tab : null;
	}

	/**
	 * Finds the drawn row whose texts contain the given text, scrolling page by page until it
	 * appears.
	 */
	private static View row(AbsListView list, String text) {
		// One-element array so the lambda can store the match it finds.
		final View[] found = new View[1];
		AppDriver.idleUntil(() -> {
			// If more than one drawn row matches, the last one is kept.
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
			// Scrolls on to rows the screen does not show yet, round to the top again.
			if (found[0] == null && list.getChildCount() > 0) {
				// Example: first visible 0, 5 rows drawn and 12 items jumps to position 5, then
				// 10; 15 is past the end, so it wraps to 0.
				int next = list.getFirstVisiblePosition() + list.getChildCount();
				list.setSelection(next < list.getCount() ? next : 0);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void clickRow(AbsListView list, String text) {
		View row = row(list, text);
		// The position comes from the row's view, so it is the adapter position and not the child
		// index.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppDriver.idleUntil(() -> true);
	}

	private static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (String text : AppDriver.shownTexts(view))
			texts.add(text.trim());
		return texts;
	}

	/** Each heading of the saved-holidays list with the hotels under it (sorted), as the list draws them. */
	private static Map<String, List<String>> savedGroups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		Map<String, List<String>> groups = new TreeMap<String, List<String>>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> hotels = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				hotels.add(((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.hotel_name)).getText().toString());
			Collections.sort(hotels);
			// A TreeMap sorts the headings, and Map equality lets the result be compared with a
			// TreeMap or a singletonMap.
			groups.put(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.list_group_txt)).getText().toString(), hotels);
		}
		return groups;
	}

	private static File savedDir() {
		// getDir opens the private savedHolidays directory and creates it when missing, so listing
		// it never fails for want of it.
		return RuntimeEnvironment.getApplication().getDir("savedHolidays", Context.MODE_PRIVATE);
	}
}
