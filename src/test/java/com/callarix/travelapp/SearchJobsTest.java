/*
 * Drives the travel app's search flow end to end under Robolectric. Each test stores defaults,
 * taps through the destination, resort and dates screens, then checks the results screen, its sort
 * and filter, and the header's amend paths. Moves between screens are followed by catching the
 * next started intent, so each step must wait until the screen before it has started one. Because
 * calendar and result loading finish on later main-looper tasks, the helpers idle or poll the
 * looper until a condition holds. Search state is read back from InitialDataParser's shared search
 * data, and departure defaults from SharedPrefsManager.
 */
package com.callarix.travelapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Fragments.Fragment_DepartureFragment;
import com.callarix.travelapp.Fragments.Fragment_Filter;
import com.callarix.travelapp.Fragments.Fragment_SearchResult;
import com.callarix.travelapp.Fragments.Fragment_SetDefaultsFragment;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.SharedPrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs J5-J9 and J22: search by destination and dates, results, sort, filter, amend the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	// ---- helpers

	/** Saves the defaults as the departure and occupancy screens save them, then starts the app at Splash. */
	private static Activity_HomeActivity start(String departure, int adults, int... childAges) {
		// The defaults are written before startApp, so they are already stored when the first
		// screen is created. For example, start("MAN", 2, 5) stores departure MAN and a room count
		// of 1. It also stores one room of 2 adults with a single Data_ChildrenData of age 5.
		SharedPrefsManager spm = new SharedPrefsManager(RuntimeEnvironment.getApplication());
		spm.saveDefaultData("departure", departure);
		spm.saveDefaultData("roomnumber", 1);
		ArrayList<Data_ChildrenData> children = new ArrayList<Data_ChildrenData>();
		for (int age : childAges) children.add(new Data_ChildrenData(age));
		ArrayList<Data_RoomsData> rooms = new ArrayList<Data_RoomsData>();
		rooms.add(new Data_RoomsData(adults, children));
		spm.saveDefaultData("roomsdata", rooms);
		return AppDriver.startApp();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper up to now. Tests call it after each tap so that
		// work posted by the click has run before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like AppDriver.nextStarted, but keeps the controller so the test can pause and resume the screen. */
	private static <T extends Activity> ActivityController<T> started(Class<T> cls) {
		// A one-element array lets the lambda keep the intent it found, since a local captured by
		// a lambda must be effectively final.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the poll ends on the first
		// screen started after the previous read.
		AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Fails when the first screen started is not the expected class, which catches navigation
		// going to the wrong place.
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible. The controller therefore
		// holds a shown activity that tests can later pause, resume or recreate.
		ActivityController<T> controller = Robolectric.buildActivity(cls, next[0]).setup();
		idle();
		return controller;
	}

	/** The row the list shows at a position, as its adapter draws it. */
	private static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row, so texts and visibility come
		// from the adapter's binding. The list does not need to be measured or laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rowTexts(AdapterView<?> list, int position) {
		return AppDriver.shownTexts(row(list, position));
	}

	private static int find(AdapterView<?> list, String text) {
		// Returns the lowest position whose shown texts contain the exact string; partial matches
		// do not count.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (rowTexts(list, i).contains(text)) return i;
		throw new AssertionError(text + " not listed");
	}

	private static void click(AdapterView<?> list, int position) {
		// performItemClick calls the list's item-click listener with the freshly built row, the
		// position and the adapter id; the idle that follows lets posted work finish.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Taps a destination (a child row, not a group header). */
	private static void region(ExpandableListView list, String name) {
		// On an ExpandableListView, getAdapter() gives the flattened view of group headers plus
		// the children of expanded groups, so positions count headers as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows without a list_item_txt view, or with different text, are skipped; the first
			// row whose text equals the name exactly is tapped.
			TextView child = (TextView) row(list, i).findViewById(R.id.list_item_txt);
			if (child != null && child.getText().toString().equals(name)) {
				click(list, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static void click(AdapterView<?> list, String text) {
		click(list, find(list, text));
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	/**
	 * The dialog fragment must already be added under the tag. Its Dialog is returned so that
	 * tests can look up views inside it.
	 */
	private static Dialog dialog(FragmentManager fm, String tag) {
		Fragment f = fm.findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, f);
		return ((DialogFragment) f).getDialog();
	}

	private static List<String> texts(Dialog dialog) {
		return AppDriver.shownTexts(dialog.getWindow().getDecorView());
	}

	private static List<String> texts(Activity activity) {
		return AppDriver.shownTexts(activity.getWindow().getDecorView());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		// If the id is missing this throws NullPointerException, and if the view is not a TextView
		// it throws ClassCastException; either one fails the test.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a home tile (beach or city) and waits for the destination list. */
	private static ExpandableListView destinations(Activity_HomeActivity home, int tile) {
		click(home.findViewById(tile));
		Activity dest = AppDriver.nextStarted(Activity_DestinationSelect.class);
		ExpandableListView list = (ExpandableListView) dest.findViewById(R.id.lvExp);
		// The destination screen sets its adapter after it is created, so the list is handed back
		// only once that adapter exists.
		AppDriver.idleUntil(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** Waits until the dates screen has drawn the loaded flight calendar (or its error). */
	private static Activity_DurationActivity loaded(Activity_DurationActivity dur) {
		return loaded(dur, null);
	}

	/** As loaded(dur), for a reload: waits for a calendar other than the one shown before. */
	private static Activity_DurationActivity loaded(Activity_DurationActivity dur, Object before) {
		FragmentManager fm = dur.getSupportFragmentManager();
		GridView cal = (GridView) dur.findViewById(R.id.calendar);
		// The wait ends when an error dialog appears, or when the calendar adapter differs from
		// before and has at least one enabled day. Because && binds tighter than ||, the error
		// dialog alone is enough. With before null, any adapter that has an enabled day counts.
		AppDriver.idleUntil(() -> fm.findFragmentByTag("errorDialog") != null || cal.getAdapter() != before && !enabledDays(dur).isEmpty());
		// A second wait covers the progress dialog closing, so later taps are not made while it is
		// still up.
		AppDriver.idleUntil(() -> fm.findFragmentByTag("progressDialog") == null);
		return dur;
	}

	private static Activity_DurationActivity datesScreen() {
		return loaded((Activity_DurationActivity) AppDriver.nextStarted(Activity_DurationActivity.class));
	}

	private static List<Integer> enabledDays(Activity_DurationActivity dur) {
		GridView cal = (GridView) dur.findViewById(R.id.calendar);
		List<Integer> days = new ArrayList<Integer>();
		// Each enabled item of the calendar adapter is read as its Integer day of month, in grid
		// order.
		for (int i = 0; i < cal.getAdapter().getCount(); i++)
			if (cal.getAdapter().isEnabled(i)) days.add((Integer) cal.getAdapter().getItem(i));
		return days;
	}

	/** Taps the n-th enabled day of the shown month; returns its day of month. */
	private static int pickDay(Activity_DurationActivity dur, int n) {
		GridView cal = (GridView) dur.findViewById(R.id.calendar);
		// Measuring and laying out the grid at 320 pixels wide, and at most 4000 tall, creates
		// child views for the cells. The click below needs a real child view to pass.
		cal.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		cal.layout(0, 0, 320, cal.getMeasuredHeight());
		// n counts from zero over enabled cells only. For example, with enabled days 3, 6 and 10,
		// n = 1 taps the cell showing 6. Starting seen at -1 makes the first enabled cell 0.
		int seen = -1;
		for (int i = 0; i < cal.getAdapter().getCount(); i++) {
			if (cal.getAdapter().isEnabled(i) && ++seen == n) {
				// getChildAt(i) matches adapter position i because the freshly laid-out grid
				// starts at position 0; the position is also passed as the id.
				cal.performItemClick(cal.getChildAt(i), i, i);
				idle();
				return (Integer) cal.getAdapter().getItem(i);
			}
		}
		throw new AssertionError("no day " + n);
	}

	/** The night choices the nights dialog lists. */
	private static List<Integer> nightChoices(Activity_DurationActivity dur) {
		// Opening the dialog is a side effect that is left in place. Callers then tap a choice in
		// the same selectNight dialog.
		click(dur.findViewById(R.id.otherBtn));
		GridView grid = (GridView) dialog(dur.getSupportFragmentManager(), "selectNight").findViewById(R.id.nightselector);
		List<Integer> nights = new ArrayList<Integer>();
		// The first shown text of each cell is parsed as its night count; a label that is not a
		// number throws NumberFormatException.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) nights.add(Integer.valueOf(rowTexts(grid, i).get(0)));
		return nights;
	}

	/** Confirms the dates screen and waits for the results. */
	private static Activity_SearchResult search(Activity_DurationActivity dur) {
		click(dur.findViewById(R.id.confirmBtn));
		Activity_SearchResult res = (Activity_SearchResult) AppDriver.nextStarted(Activity_SearchResult.class);
		return results(res);
	}

	private static Activity_SearchResult results(Activity_SearchResult res) {
		// Done when the result fragment's child manager holds an error dialog, or the result list
		// has an adapter. The extra idle lets posted binding run before rows are read.
		AppDriver.idleUntil(() -> resultFragment(res).getChildFragmentManager().findFragmentByTag("errorDialog") != null
				|| ((ListView) res.findViewById(R.id.searchResultList)).getAdapter() != null);
		idle();
		return res;
	}

	private static Fragment_SearchResult resultFragment(FragmentActivity res) {
		// Expects the results fragment in content_frame. While the filter or defaults screen is
		// there instead, this cast throws.
		return (Fragment_SearchResult) res.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Hotel name and price per person of each result row, in list order. */
	private static List<String> hotels(Activity res) {
		ListView list = (ListView) res.findViewById(R.id.searchResultList);
		List<String> hotels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// Each entry joins the name and the price text with one space, the form that price()
			// and names() split at the last space.
			hotels.add(text(row, R.id.hotel_name) + " " + text(row, R.id.holidaycost));
		}
		return hotels;
	}

	private static int price(String hotel) {
		// Takes the text after the last space as an integer. For example, "Hotel Sol Alcudia 487"
		// gives 487; a price with a separator or symbol would fail to parse.
		return Integer.parseInt(hotel.substring(hotel.lastIndexOf(' ') + 1));
	}

	/** Beach search from home for a region and a resort row, up to the loaded dates screen. */
	private static Activity_DurationActivity beachDates(Activity_HomeActivity home, String region, String resort) {
		// The region must be tapped before the resort screen is awaited, since that screen starts
		// only after a destination is chosen.
		region(destinations(home, R.id.imageSwitcher1), region);
		ListView resorts = (ListView) AppDriver.nextStarted(Activity_ResortActivity.class).findViewById(R.id.resortsList);
		click(resorts, resort);
		return datesScreen();
	}

	private static String header(Activity res) {
		// The header is flattened into one line, such as "7 nights " + the date range + " from
		// MAN, 1 rooms 2 adults 0 children". Tests compare this whole, or by its start or end.
		return text(res, R.id.nights_num) + " nights " + text(res, R.id.from_to_date) + " from " + text(res, R.id.iata_code)
				+ ", " + text(res, R.id.beds_num) + " rooms " + text(res, R.id.adults_num) + " adults " + text(res, R.id.children_num) + " children";
	}

	private static String fromTo(Activity_DurationActivity dur, int day, int nights) throws Exception {
		Calendar c = Calendar.getInstance(Locale.UK);
		// Joins the shown month name, the shown year and the picked day, then parses them with UK
		// English names into the stay's first date.
		c.setTime(new SimpleDateFormat("MMMM yyyy d", Locale.UK).parse(text(dur, R.id.selected_month) + " " + text(dur, R.id.selected_year) + " " + day));
		SimpleDateFormat f = new SimpleDateFormat("dd MMM", Locale.UK);
		String from = f.format(c.getTime());
		// Calendar.add carries into the next month or year, so a stay that crosses a month's end
		// gets the correct return date.
		c.add(Calendar.DAY_OF_MONTH, nights);
		// Two-digit day and short month, upper-cased to match the header's from_to_date text; for
		// example, day 5 with 7 nights gives "05 <MON> - 12 <MON>".
		return (from + " - " + f.format(c.getTime())).toUpperCase(Locale.UK);
	}

	// ---- jobs

	/** J5, J7, J8: beach holiday from home to the results. */
	@Test
	public void beachHolidaySearchShowsResults() throws Exception {
		Activity_HomeActivity home = start("MAN", 2);
		ExpandableListView dest = destinations(home, R.id.imageSwitcher1);
		// The destination screen lists each header followed by its child: Majorca under Balearic
		// Islands, Tenerife under Canary Islands.
		assertEquals(Arrays.asList("Back", "Select destination", "Balearic Islands", "Majorca", "Canary Islands", "Tenerife"), texts((Activity) dest.getContext()));
		region(dest, "Majorca");

		Activity resorts = AppDriver.nextStarted(Activity_ResortActivity.class);
		ListView resortList = (ListView) resorts.findViewById(R.id.resortsList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < resortList.getAdapter().getCount(); i++) names.add(rowTexts(resortList, i).get(0));
		assertEquals(Arrays.asList("All resorts", "Alcudia", "Palma Nova", "Cala d'Or"), names);
		click(resortList, "All resorts");
		// Choosing All resorts stores every resort id of Majorca, here 101, 102 and 103, together
		// with the destination airport code.
		assertArrayEquals(new int[] { 101, 102, 103 }, InitialDataParser.getSearchData().getResortIds());
		assertEquals("PMI", InitialDataParser.getSearchData().getDestinationIata());

		Activity_DurationActivity dur = datesScreen();
		// Confirm starts disabled, because no day has been picked yet.
		assertFalse(dur.findViewById(R.id.confirmBtn).isEnabled());
		// MAN-PMI flies on Wednesdays and Saturdays
		Calendar c = Calendar.getInstance(Locale.UK);
		// The shown month and year fix which date each enabled day number falls on, so its weekday
		// can be checked.
		c.setTime(new SimpleDateFormat("MMMM yyyy", Locale.UK).parse(text(dur, R.id.selected_month) + " " + text(dur, R.id.selected_year)));
		for (int day : enabledDays(dur)) {
			c.set(Calendar.DAY_OF_MONTH, day);
			assertTrue(day + "", c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
		}
		int day = pickDay(dur, 0);
		// Picking the first enabled day preselects 7 nights, and that in turn enables confirm.
		assertEquals("7", text(dur, R.id.selected_other_night));
		assertTrue(dur.findViewById(R.id.confirmBtn).isEnabled());

		Activity_SearchResult res = search(dur);
		assertEquals("7 nights " + fromTo(dur, day, 7) + " from MAN, 1 rooms 2 adults 0 children", header(res));
		assertEquals("OFF", text(res, R.id.filter_selector_status_lbl));
		assertEquals("3", text(res, R.id.numberOfResults));
		List<String> hotels = hotels(res);
		assertEquals(3, hotels.size());
		// By default the results are in ascending order of price per person.
		assertTrue(hotels.toString(), price(hotels.get(0)) <= price(hotels.get(1)) && price(hotels.get(1)) <= price(hotels.get(2)));
		ListView list = (ListView) res.findViewById(R.id.searchResultList);
		List<String> first = rowTexts(list, find(list, "Hotel Sol Alcudia"));
		assertTrue(first.toString(), first.containsAll(Arrays.asList("BB", "Hotel Sol Alcudia", "Alcudia", "from", "£", "pp")));
		View solRow = row(list, find(list, "Hotel Sol Alcudia"));
		// A four-star hotel shows its fourth star view and hides the fifth.
		assertEquals(View.VISIBLE, solRow.findViewById(R.id.sr_star4).getVisibility());
		assertEquals(View.GONE, solRow.findViewById(R.id.sr_star5).getVisibility());
		assertEquals("Majorca", text(res, R.id.region));
		assertEquals("All resorts", text(res, R.id.resort));
	}

	/** J5, J6 gate: regions not served from the default departure are greyed and a tap on them does nothing. */
	@Test
	public void regionsNotServedFromDepartureCannotBePicked() {
		Activity_HomeActivity home = start("BHX", 2);
		ExpandableListView dest = destinations(home, R.id.imageSwitcher2);
		assertEquals(Arrays.asList("Back", "Select destination", "Barcelona", "Barcelona", "Rome", "Rome"), texts((Activity) dest.getContext()));
		// In the flattened list, Barcelona's header is at 0 and its child at 1, with Rome's header
		// at 2 and its child at 3, matching the texts checked above.
		int rome = 3;
		assertEquals("Rome", rowTexts(dest, rome).get(0));
		assertFalse(dest.getAdapter().isEnabled(rome));
		assertTrue(dest.getAdapter().isEnabled(1));
		// A row whose region is not served is drawn in this exact grey as well as being disabled.
		assertEquals(0xFFAAAAAA, ((TextView) row(dest, rome).findViewById(R.id.list_item_txt)).getCurrentTextColor());
	}

	/** J6, J7: a city break picks every resort of the destination and goes straight to the dates; 3 nights preselected. */
	@Test
	public void cityBreakGoesStraightToDates() throws Exception {
		Activity_HomeActivity home = start("MAN", 2);
		region(destinations(home, R.id.imageSwitcher2), "Barcelona");
		Activity_DurationActivity dur = datesScreen();
		// A city break stores the destination's single resort, 301, and opens the dates screen
		// with no resort screen in between.
		assertArrayEquals(new int[] { 301 }, InitialDataParser.getSearchData().getResortIds());
		assertEquals("BCN", InitialDataParser.getSearchData().getDestinationIata());
		int day = pickDay(dur, 0);
		List<Integer> choices = nightChoices(dur);
		// The preselection should be the listed choice nearest 3. A tie keeps the earlier choice,
		// because only a strictly smaller distance replaces it; for example, choices 2 and 4 keep
		// 2.
		int nearest = choices.get(0);
		for (int n : choices) if (Math.abs(n - 3) < Math.abs(nearest - 3)) nearest = n;
		assertEquals(Integer.toString(nearest), text(dur, R.id.selected_other_night));
		Activity_SearchResult res = search(dur);
		assertTrue(header(res), header(res).startsWith(nearest + " nights " + fromTo(dur, day, nearest) + " from MAN"));
		assertEquals(2, hotels(res).size());
		assertEquals("Barcelona City", text(res, R.id.resort));
	}

	/** J7: nights, month and year, flexibility dialogs; returning to the screen does not double the night choices (E4). */
	@Test
	public void datesScreenDialogs() throws Exception {
		Activity_HomeActivity home = start("MAN", 2);
		region(destinations(home, R.id.imageSwitcher1), "Tenerife");
		click((ListView) AppDriver.nextStarted(Activity_ResortActivity.class).findViewById(R.id.resortsList), "Los Cristianos");
		// started() keeps the controller so that this dates screen can be paused and resumed later
		// in the test.
		ActivityController<Activity_DurationActivity> ctl = started(Activity_DurationActivity.class);
		Activity_DurationActivity dur = loaded(ctl.get());

		// harmless mistake: the nights button does nothing before a day is picked
		click(dur.findViewById(R.id.otherBtn));
		assertNull(dur.getSupportFragmentManager().findFragmentByTag("selectNight"));

		pickDay(dur, 0);
		List<Integer> choices = nightChoices(dur);
		// A list equals its LinkedHashSet copy only if no value repeats, since the set keeps first
		// occurrences in their order.
		assertEquals(new ArrayList<Integer>(new LinkedHashSet<Integer>(choices)), choices);
		assertEquals("7", text(dur, R.id.selected_other_night));
		GridView nights = (GridView) dialog(dur.getSupportFragmentManager(), "selectNight").findViewById(R.id.nightselector);
		click(nights, 0);
		assertEquals(choices.get(0) + "", text(dur, R.id.selected_other_night));
		// The tapped choice becomes the duration in the shared search data, as well as the label.
		assertEquals((int) choices.get(0), InitialDataParser.getSearchData().getDuration());

		// The tap goes to the flexibility label's parent row, which opens the selectFlexibility
		// dialog.
		click((View) dur.findViewById(R.id.lbl_flexibility_days).getParent());
		GridView flex = (GridView) dialog(dur.getSupportFragmentManager(), "selectFlexibility").findViewById(R.id.gridView);
		// The flexibility grid has six choices; choosing "2" stores 2 as the search flexibility.
		assertEquals(6, flex.getAdapter().getCount());
		click(flex, "2");
		assertEquals("2", text(dur, R.id.lbl_flexibility_days));
		assertEquals(2, InitialDataParser.getSearchData().getFlexibility());

		// another month, in the last year the flights reach
		click((View) dur.findViewById(R.id.selected_month).getParent());
		Dialog date = dialog(dur.getSupportFragmentManager(), "selectDate");
		GridView years = (GridView) date.findViewById(R.id.yearselector), months = (GridView) date.findViewById(R.id.dateselector);
		// the year grid always shows three years; pick the last one the flights reach, then its last month
		int lastYear = years.getAdapter().getCount(), month = -1;
		// Starting past the end of the grid, each round taps the previous year and keeps the last
		// enabled month. It stops at the latest year that has any enabled month.
		while (month < 0) {
			click(years, --lastYear);
			for (int m = 0; m < 12; m++) if (months.getAdapter().isEnabled(m)) month = m;
		}
		String year = rowTexts(years, lastYear).get(0);
		String monthName = rowTexts(months, month).get(0);
		click(months, month);
		assertEquals(year, text(dur, R.id.selected_year));
		// The month grid shows three-letter upper-case names, so the full month label is cut and
		// upper-cased to compare.
		assertEquals(monthName, text(dur, R.id.selected_month).substring(0, 3).toUpperCase(Locale.UK));
		// Moving to another month leaves no day picked, so confirm is off until one is chosen in
		// the new month.
		assertFalse(dur.findViewById(R.id.confirmBtn).isEnabled());
		assertFalse(enabledDays(dur).isEmpty());
		int day = pickDay(dur, 0);
		assertTrue(dur.findViewById(R.id.confirmBtn).isEnabled());

		Activity_SearchResult res = search(dur);
		// The header's night count and dates must follow the last picked day and the nights label
		// now shown.
		assertTrue(header(res), header(res).startsWith(text(dur, R.id.selected_other_night) + " nights " + fromTo(dur, day, Integer.parseInt(text(dur, R.id.selected_other_night)))));

		// back on the dates screen the calendar loads again; the night choices are listed once
		Object before = ((GridView) dur.findViewById(R.id.calendar)).getAdapter();
		// Pausing and resuming reloads the calendar. The adapter captured before lets loaded tell
		// the new load from the old one.
		ctl.pause().resume();
		loaded(dur, before);
		pickDay(dur, 0);
		List<Integer> again = nightChoices(dur);
		assertEquals(new ArrayList<Integer>(new LinkedHashSet<Integer>(again)), again);
	}

	/** J8: list and map pager, map markers, sort by price. */
	@Test
	public void resultsMapAndSort() {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);
		List<String> lowToHigh = hotels(res);

		ViewPager pager = (ViewPager) res.findViewById(R.id.searchResultListHorizontal);
		// Three hotels plus two extra pages, one at each end, so that the pager can wrap around.
		assertEquals(3 + 2, pager.getAdapter().getCount());
		GoogleMap map = ((SupportMapFragment) resultFragment(res).getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// There is one marker per result hotel, and the camera has been moved.
		assertEquals(3, map.markers.size());
		assertNotNull(map.camera);

		click(res.findViewById(R.id.viewModeIcon));
		assertEquals(View.GONE, res.findViewById(R.id.searchResultList).getVisibility());
		assertEquals(View.VISIBLE, res.findViewById(R.id.searchResultListMapContainer).getVisibility());
		// page 1 is the first hotel (page 0 wraps round to the last); a marker tap turns the pager to its hotel
		assertEquals(1, pager.getCurrentItem());
		// instantiateItem builds page 1 directly, so its texts are read without scrolling the
		// pager.
		View page = (View) pager.getAdapter().instantiateItem(pager, 1);
		assertTrue(AppDriver.shownTexts(page).containsAll(Arrays.asList(names(lowToHigh).get(0), "£", Integer.toString(price(lowToHigh.get(0))), "pp")));
		// Marker 2 belongs to the third hotel, which sits on page 3 because of the one-page
		// offset.
		map.onMarkerClickListener.onMarkerClick(map.markers.get(2));
		idle();
		assertEquals(3, pager.getCurrentItem());
		click(res.findViewById(R.id.viewModeIcon));
		assertEquals(View.VISIBLE, res.findViewById(R.id.searchResultList).getVisibility());
		assertEquals(View.GONE, res.findViewById(R.id.searchResultListMapContainer).getVisibility());

		click(res.findViewById(R.id.resortIcon));
		// The sort dialog belongs to the result fragment's child manager. High to low must give
		// exactly the reverse of the first list, and low to high must restore it.
		click(dialog(resultFragment(res).getChildFragmentManager(), "resortDialog").findViewById(R.id.srrd_highToLowBtn));
		List<String> highToLow = new ArrayList<String>(lowToHigh);
		Collections.reverse(highToLow);
		assertEquals(highToLow, hotels(res));
		click(res.findViewById(R.id.resortIcon));
		click(dialog(resultFragment(res).getChildFragmentManager(), "resortDialog").findViewById(R.id.srrd_LowToHighBtn));
		assertEquals(lowToHigh, hotels(res));
	}

	/** J7: results that the system rebuilds keep their one screen. */
	@Test
	public void rebuiltResultsKeepTheirScreen() {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		click(dur.findViewById(R.id.confirmBtn));
		ActivityController<Activity_SearchResult> controller = started(Activity_SearchResult.class);
		List<String> shown = hotels(results(controller.get()));
		// recreate() destroys and rebuilds the activity as on a configuration change. The rebuilt
		// screen must keep a single back-stack entry and the same rows.
		controller.recreate();
		Activity_SearchResult res = results(controller.get());
		assertEquals(1, res.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(shown, hotels(res));
	}

	/** J8: sorting results filtered to one resort sorts those, pairs kept, and leaves the full list whole. */
	@Test
	public void sortingResortFilteredResultsKeepsTheFullList() {
		// Resort 101 holds accommodations 1 (cost 500) and 3 (cost 300); accommodation 2 (cost
		// 100) is in resort 102.
		Data_SearchResultData result = Consts.getSearchResultData("{\"accommodations\":[{\"id\":1,\"regionId\":101},{\"id\":2,\"regionId\":102},{\"id\":3,\"regionId\":101}],"
				+ "\"holidays\":[{\"accommodationId\":1,\"roomOptions\":[{\"holidayCosts\":[{\"cost\":500}]}]},"
				+ "{\"accommodationId\":2,\"roomOptions\":[{\"holidayCosts\":[{\"cost\":100}]}]},"
				+ "{\"accommodationId\":3,\"roomOptions\":[{\"holidayCosts\":[{\"cost\":300}]}]}]}");
		Data_SearchData search = new Data_SearchData();
		search.setResortIds(new int[] {101});
		// Filtering to resort 101 leaves accommodations 1 and 3. With the filtered data in use,
		// resortData(false) puts 1 first and resortData(true) puts 3 first. The holidays are
		// checked too, so a sort that moved one array without the other fails.
		result.filterToResort(search);
		result.setShouldUseFilteredDatas(true);
		result.resortData(false);
		assertEquals(1, result.getAccommodations()[0].getId());
		assertEquals(1, result.getHolidays()[0].getAccommodationId());
		result.resortData(true);
		assertEquals(3, result.getAccommodations()[0].getId());
		assertEquals(3, result.getHolidays()[0].getAccommodationId());
		result.setShouldUseFilteredDatas(false);
		// Switching the filtered data off shows all three accommodations, so sorting did not drop
		// the hotel in resort 102.
		assertEquals(3, result.getAccommodations().length);
	}

	/** J7, J8: a stay longer than the service sells finds nothing over all resorts: "Not found" closes the results. */
	@Test
	public void nothingFoundOverAllResortsClosesResults() {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		List<Integer> choices = nightChoices(dur);
		GridView nights = (GridView) dialog(dur.getSupportFragmentManager(), "selectNight").findViewById(R.id.nightselector);
		// The last night choice is the longest stay on offer, which the next line requires to
		// exceed 21 nights.
		click(nights, choices.size() - 1);
		assertTrue(InitialDataParser.getSearchData().getDuration() > 21);
		Activity_SearchResult res = search(dur);
		Dialog none = dialog(resultFragment(res).getChildFragmentManager(), "errorDialog");
		assertTrue(texts(none).toString(), texts(none).contains("Not found"));
		// The error dialog's button finishes the results screen itself.
		click(none.findViewById(R.id.ed_btn));
		assertTrue(res.isFinishing());
	}

	/** J8: a resort with nothing for the party: the no-results dialog goes back to the resorts, or widens to all resorts. */
	@Test
	public void noResultsGoesBackOrWidensToAllResorts() {
		// Palma Nova's only hotel takes no children under 16
		Activity_HomeActivity home = start("MAN", 2, 5);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "Palma Nova");
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);
		Dialog none = dialog(resultFragment(res).getChildFragmentManager(), "errorDialog");
		// With no rows for this party at one resort, the dialog offers both BACK and ALL RESORTS.
		assertTrue(texts(none).toString(), texts(none).containsAll(Arrays.asList("BACK", "ALL RESORTS")));
		click(none.findViewById(R.id.emd2_backBtn));
		// BACK leads to a resort screen being started again.
		ListView resorts = (ListView) AppDriver.nextStarted(Activity_ResortActivity.class).findViewById(R.id.resortsList);

		// Cala d'Or has no hotels at all
		click(resorts, "Cala d'Or");
		dur = datesScreen();
		pickDay(dur, 0);
		Activity_SearchResult res2 = search(dur);
		// ALL RESORTS reruns the search over the whole region from the same results screen, so the
		// list adapter is awaited there.
		click(dialog(resultFragment(res2).getChildFragmentManager(), "errorDialog").findViewById(R.id.emd2_allBtn));
		AppDriver.idleUntil(() -> ((ListView) res2.findViewById(R.id.searchResultList)).getAdapter() != null);
		assertEquals(Arrays.asList("Alcudia Beach Apartments", "Hotel Sol Alcudia"), names(hotels(res2)));
		assertArrayEquals(new int[] { 101, 102, 103 }, InitialDataParser.getSearchData().getResortIds());
		assertEquals("All resorts", text(res2, R.id.resort));
		// Only the part after the first ", " is compared; the child stored in the defaults stays
		// in the widened search.
		assertEquals("1 rooms 2 adults 1 children", header(res2).substring(header(res2).indexOf(", ") + 2));
	}

	/** Opens the filter from the results. */
	private static View filter(Activity_SearchResult res) {
		click(res.findViewById(R.id.filter_selector));
		// The filter screen replaces the results fragment in content_frame; its root view is
		// returned for the lookups that follow.
		return ((Fragment_Filter) res.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getView();
	}

	/** Picks rows in one of the filter's dialogs (budget, board, room type) and applies them. */
	private static ListView choose(Activity_SearchResult res, View filter, int button, String... rows) {
		click(filter.findViewById(button));
		Dialog dialog = dialog(res.getSupportFragmentManager(), "filterdialog");
		ListView list = (ListView) dialog.findViewById(R.id.filterdialog_list);
		// The named rows are tapped in turn before apply, so a single call can pick several rows.
		for (String row : rows) click(list, row);
		click(dialog.findViewById(R.id.filterdialog_apply_btn));
		return list;
	}

	private static void suitableFor(View filter, String name) {
		// The suitable-for rows are plain children of a ViewGroup rather than adapter rows, so
		// each one is tapped as a view.
		android.view.ViewGroup rows = (android.view.ViewGroup) filter.findViewById(R.id.filter_suitable_list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (AppDriver.shownTexts(rows.getChildAt(i)).contains(name)) {
				click(rows.getChildAt(i));
				return;
			}
		throw new AssertionError(name);
	}

	/** J9: budget, board types, room types, stars and suitable-for narrow the results ("n of m", ON); Reset clears them. */
	@Test
	public void filterNarrowsResults() {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);
		assertEquals(Arrays.asList("Alcudia Beach Apartments", "Hotel Sol Alcudia", "Palma Nova Palace"), names(hotels(res)));

		View filter = filter(res);
		// Suitable-for groups are listed with their hotel counts.
		assertTrue(AppDriver.shownTexts(filter).containsAll(Arrays.asList("Families", "(2)", "Adults only", "(1)")));
		choose(res, filter, R.id.filter_boardtype_btn, "Half Board");
		assertEquals("Half Board", text(filter, R.id.filter_boardtype_btn_lbl));
		ListView budgets = choose(res, filter, R.id.filter_budget_btn, "£400 – £499");
		// harmless mistake: a budget nothing falls in cannot be picked
		assertFalse(budgets.getAdapter().isEnabled(find(budgets, "£0 – £199")));
		assertEquals("£400 – £499", text(filter, R.id.filter_budget_btn_lbl));
		click(filter.findViewById(R.id.filter_apply_btn));
		// "n of m" replaces the plain count while a filter is active, and the status reads ON.
		assertEquals("1 of 3", text(res, R.id.numberOfResults));
		assertEquals("ON", text(res, R.id.filter_selector_status_lbl));
		// price per person of the cheapest half-board room within the budget
		assertEquals(Arrays.asList("Hotel Sol Alcudia 487"), hotels(res));

		filter = filter(res);
		// Reset puts the board type back to Any. Applying then restores the full count and the OFF
		// status.
		click(filter.findViewById(R.id.filter_reset_btn));
		assertEquals("Any", text(filter, R.id.filter_boardtype_btn_lbl));
		click(filter.findViewById(R.id.filter_apply_btn));
		assertEquals("3", text(res, R.id.numberOfResults));
		assertEquals("OFF", text(res, R.id.filter_selector_status_lbl));

		filter = filter(res);
		// Five stars, the Suite room type and Couples combine, and only one hotel meets all three.
		click(filter.findViewById(R.id.filter_stars_5_btn));
		choose(res, filter, R.id.filter_roomtype_btn, "Suite");
		suitableFor(filter, "Couples");
		assertEquals("Suite", text(filter, R.id.filter_roomtype_btn_lbl));
		click(filter.findViewById(R.id.filter_apply_btn));
		assertEquals("1 of 3", text(res, R.id.numberOfResults));
		assertEquals(Arrays.asList("Palma Nova Palace"), names(hotels(res)));
	}

	/** J22: from the results header change occupancy and departure; the search runs again with the change. */
	@Test
	public void amendOccupancyAndDepartureFromHeader() {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);

		// The occupancy block, two levels above beds_num, takes the tap and puts the defaults
		// screen into content_frame.
		click((View) res.findViewById(R.id.beds_num).getParent().getParent());
		Fragment_SetDefaultsFragment defaults = (Fragment_SetDefaultsFragment) res.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The view with id 1000 in the defaults screen opens the numberselector dialog used next.
		click(defaults.getView().findViewById(1000));
		GridView nums = (GridView) dialog(defaults.getChildFragmentManager(), "numberselector").findViewById(R.id.gridView);
		click(nums, "3");
		// Saving starts a new results screen, whose header must show the changed occupancy.
		click(defaults.getView().findViewById(R.id.saveDefaultsBtn));
		res = results((Activity_SearchResult) AppDriver.nextStarted(Activity_SearchResult.class));
		assertTrue(header(res), header(res).endsWith("from MAN, 1 rooms 3 adults 0 children"));

		click((View) res.findViewById(R.id.iata_code).getParent());
		Fragment_DepartureFragment deps = (Fragment_DepartureFragment) res.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		click((ListView) deps.getView().findViewById(R.id.departureListView), "BHX");
		// The picked departure is already stored as the default before save is tapped.
		assertEquals("BHX", new SharedPrefsManager(res).loadDefaultStringData("departure"));
		// After the pick, content_frame holds a defaults screen again; its save reruns the search.
		defaults = (Fragment_SetDefaultsFragment) res.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		click(defaults.getView().findViewById(R.id.saveDefaultsBtn));
		res = results((Activity_SearchResult) AppDriver.nextStarted(Activity_SearchResult.class));
		assertTrue(header(res), header(res).endsWith("from BHX, 1 rooms 3 adults 0 children"));
		assertEquals(3, hotels(res).size());
	}

	/** J22: change region, resort, then dates and nights from the results header; each time the search runs again. */
	@Test
	public void amendRegionResortDatesFromHeader() throws Exception {
		Activity_HomeActivity home = start("MAN", 2);
		Activity_DurationActivity dur = beachDates(home, "Majorca", "All resorts");
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);

		// Tapping the region label reopens the destination list. From there the normal region,
		// resort and dates steps rerun the search.
		click(res.findViewById(R.id.region));
		ExpandableListView dest = (ExpandableListView) AppDriver.nextStarted(Activity_DestinationSelect.class).findViewById(R.id.lvExp);
		AppDriver.idleUntil(() -> dest.getExpandableListAdapter() != null);
		region(dest, "Tenerife");
		click((ListView) AppDriver.nextStarted(Activity_ResortActivity.class).findViewById(R.id.resortsList), "All resorts");
		dur = datesScreen();
		pickDay(dur, 0);
		res = search(dur);
		assertEquals("Tenerife", text(res, R.id.region));
		assertEquals(Arrays.asList("Cristianos Bay", "Hotel Las Americas"), names(hotels(res)));

		click(res.findViewById(R.id.resort));
		click((ListView) AppDriver.nextStarted(Activity_ResortActivity.class).findViewById(R.id.resortsList), "Playa de las Americas");
		dur = datesScreen();
		pickDay(dur, 0);
		res = search(dur);
		assertEquals(Arrays.asList("Hotel Las Americas"), names(hotels(res)));
		assertEquals("Playa de las Americas", text(res, R.id.resort));

		// The nights block of the header reopens the dates screen.
		click((View) res.findViewById(R.id.nights_num).getParent().getParent());
		dur = datesScreen();
		// This time the last enabled day of the shown month is picked.
		int day = pickDay(dur, enabledDays(dur).size() - 1);
		int nights = nightChoices(dur).get(0);
		click((GridView) dialog(dur.getSupportFragmentManager(), "selectNight").findViewById(R.id.nightselector), 0);
		// The first night choice must differ from the default 7, so the header proves that the new
		// choice was used.
		assertNotEquals(7, nights);
		res = search(dur);
		assertTrue(header(res), header(res).startsWith(nights + " nights " + fromTo(dur, day, nights)));
		assertEquals(Arrays.asList("Hotel Las Americas"), names(hotels(res)));
	}

	/** J22 then J7: after the departure changes to one that does not fly there, the dates screen says so and closes. */
	@Test
	public void routeWithoutFlightsClosesDatesScreen() {
		Activity_HomeActivity home = start("MAN", 2);
		region(destinations(home, R.id.imageSwitcher2), "Rome");
		ActivityController<Activity_DurationActivity> ctl = started(Activity_DurationActivity.class);
		Activity_DurationActivity dur = loaded(ctl.get());
		pickDay(dur, 0);
		Activity_SearchResult res = search(dur);
		// The dates screen is paused as it would be while the results sit above it.
		ctl.pause();
		assertEquals(2, hotels(res).size());

		click((View) res.findViewById(R.id.iata_code).getParent());
		Fragment_DepartureFragment deps = (Fragment_DepartureFragment) res.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		click((ListView) deps.getView().findViewById(R.id.departureListView), "BHX");
		// the user goes back to the dates screen under the results
		ctl.resume();
		// Waits for a calendar load other than the one already shown; here the load ends in the
		// error dialog instead.
		loaded(dur, ((GridView) dur.findViewById(R.id.calendar)).getAdapter());
		Dialog none = dialog(dur.getSupportFragmentManager(), "errorDialog");
		assertTrue(texts(none).toString(), texts(none).containsAll(Arrays.asList("No flights found", "There are no available flights for the specified destination.")));
		click(none.findViewById(R.id.ed_btn));
		// Dismissing the error finishes the dates screen.
		assertTrue(dur.isFinishing());
	}

	/**
	 * Drops the price after the last space of each hotels() entry, so names that contain spaces
	 * stay whole.
	 */
	private static List<String> names(List<String> hotels) {
		List<String> names = new ArrayList<String>();
		for (String h : hotels) names.add(h.substring(0, h.lastIndexOf(' ')));
		return names;
	}
}
