/*
 * Robolectric tests walk a booking from a hotel's upgrade screen through passengers, contact
 * details, payment and confirmation to the booking reference, against the BookingServer the driver
 * starts. Each test first calls toUpgrade, which saves settings, starts the app, loads the flight
 * calendar, opens Activity_SearchResult on a date at least 80 days ahead and presses Book Now on
 * the given hotel. It also sets the screen and controller fields that shown() and recreate rely
 * on. Replies from the service and screen changes arrive later, so every step waits through
 * AppDriver.idleUntil. The assertions then read the shared booking state that InitialDataParser
 * keeps.
 */
package com.callarix.travelapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bookingservice.BookingServer;

import com.google.gson.Gson;
import com.callarix.travelapp.Datas.*;
import com.callarix.travelapp.Dialogs.*;
import com.callarix.travelapp.Fragments.*;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.SharedPrefsManager;

/** Issue 13: from Book Now on a hotel to the booking reference (J15-J20), against the replacement booking service. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/**
	 * The activity hosting every booking fragment; toUpgrade sets it, and a test that recreates
	 * the activity reassigns it, so shown() reads the live one.
	 */
	private Activity_SearchResult screen;
	/**
	 * Kept so a test can rebuild the activity with recreate().
	 */
	private ActivityController<Activity_SearchResult> controller;
	/**
	 * Used for settings, the app-private directories of saved passengers, contacts and holidays,
	 * and the intents started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	// ---- J15 upgrade and quote

	@Test
	public void upgradeRequotesRoomAndBoardAndErrataGatesNext() {
		// Hotel 9002 with one room of two adults and no children.
		Fragment up = toUpgrade(9002, new int[] {2});
		// Texts are joined with "|" in layout order, so a contains check also proves that labels
		// and prices sit next to each other.
		String shown = texts(up);
		// 2 adults, 7 nights: flights 2 x 158 + studio 2 x 7 x 22 = 624; the apartment is 2 x 7 x 2 more, breakfast 2 x 7 x 5.
		assertTrue(shown, shown.contains("£624.00|Room type|1 x Studio|1 x Two Bedroom Apartment|+|£|28.00|Board type|Room Only|Bed & Breakfast|+|£|70.00"));
		assertTrue(shown, shown.contains("The swimming pool is closed for maintenance every Monday morning."));
		// The second room row is the apartment; the requote adds 28, so 624 becomes 652.
		clickChild(up, R.id.room_type_list, 1);
		// The requote is asynchronous, so the test waits on the quoted total, not on the label.
		AppDriver.idleUntil(() -> InitialDataParser.getQuoteResponse().getQuotedPrice().getTotalPrice() == 652);
		assertEquals("£652.00", text(up, R.id.price_summary_lbl));
		assertEquals(90022, InitialDataParser.getBookingData().getAccomodation().getRooms()[0].getRoomId());
		// Bed and breakfast adds 70 to 652, giving 722.
		clickChild(up, R.id.board_basis_list, 1);
		AppDriver.idleUntil(() -> InitialDataParser.getQuoteResponse().getQuotedPrice().getTotalPrice() == 722);
		assertEquals("£722.00", text(up, R.id.price_summary_lbl));
		assertEquals("BB", InitialDataParser.getBookingData().getAccomodation().getRooms()[0].getBoardCode());
		// Next without ticking the errata stays here.
		view(up, R.id.nextBtn).performClick();
		// A single pass of the looper lets any screen change happen, so the next check sees a
		// refusal rather than a late transition.
		AppDriver.idleUntil(() -> true);
		assertSame(up, shown());
		view(up, R.id.har_errata_confirm_tickBtn).performClick();
		// Ticking the errata is what enables Next on hotel 9002.
		assertTrue(view(up, R.id.nextBtn).isEnabled());
		view(up, R.id.nextBtn).performClick();
		waitFor(Fragment_Passengers.class);
	}

	// ---- J16 price summary

	@Test
	public void priceSummaryOpensFromEachBookingScreen() {
		Fragment up = toUpgrade(9002, new int[] {2});
		// Opens the price summary, collects its texts and comes back to the same screen.
		String summary = summaryFrom(up, R.id.price_summary_btn);
		// The price per person is 624 / 2 = 312, and the deposit is 2 x 50 = 100.
		for (String part : new String[] {"Alcudia Beach Apartments|Alcudia, Majorca|Outbound|MAN - PMI|Manchester to Majorca", "Return|PMI - MAN",
				"Duration|7 Nights|Occupancy|2 Adults & 0 Child|Board type|Room Only|Room type|1 x Studio|Price|Price per person|£312.00",
				"Deposit to pay|£100.00", "Card charge|£0.00", "Total|£624.00"})
			assertTrue(summary, summary.contains(part));
		// The summary must open from the passengers, contact and payment screens too, with the
		// same total each time.
		Fragment pax = passengersFrom(up);
		assertTrue(summaryFrom(pax, R.id.hup_price_summary_btn).contains("Total|£624.00"));
		Fragment contact = newContact(enterPassengers(waitFor(Fragment_Passengers.class)));
		assertTrue(summaryFrom(contact, R.id.cdet_price_summary_btn).contains("Total|£624.00"));
		// Postcode LS1 1AA, first address in the lookup list.
		Fragment pay = fillContact(waitFor(Fragment_ContactDetails.class), "LS1 1AA", 0);
		// Row 1 is Visa Credit, whose 2% charge on the 100.00 deposit is 2.00.
		chooseCard(pay, 1);
		// The popover shows the card charge but leaves it out of the total.
		summary = summaryFrom(pay, R.id.paydet_price_summary_btn);
		assertTrue(summary, summary.contains("Card charge|£2.00") && summary.contains("Total|£624.00"));
	}

	// ---- J17 passengers

	@Test
	public void passengersAreEnteredNewOrPickedFromSaved() throws Exception {
		// A passenger saved by an earlier booking, as Fragment_PassengerDetails writes it.
		Data_BookPassenger saved = new Data_BookPassenger();
		saved.setTitle("Mrs");
		saved.setFirstName("Jane");
		saved.setMiddleName("");
		saved.setSurname("Smith");
		saved.setDateOfBirth("1990-05-17");
		saved.setPassengerType("Adult");
		saved.setGender("female");
		// The file is named first name, surname and birth date joined by "_", and it is written
		// before the app starts, so the saved list offers Jane.
		Files.write(new File(app.getDir("savedPassengers", Context.MODE_PRIVATE), "Jane_Smith_1990-05-17").toPath(), new Gson().toJson(saved).getBytes());

		// Hotel 9001 with two rooms, two adults in the first and one in the second, so three
		// passengers.
		Fragment pax = passengersFrom(toUpgrade(9001, new int[] {2, 1}));
		String shown = texts(pax);
		assertTrue(shown, shown.contains("Room 1|Lead Passenger|Passenger 1 Lead Passenger|"));
		assertTrue(shown, shown.contains("|Passenger 2 Adult|Room 2|Passenger 3 Adult|NEXT"));
		// Next stays disabled until every passenger is filled in.
		assertFalse(view(pax, R.id.nextBtn).isEnabled());

		// A harmless mistake: Save with names but no title or date of birth keeps the form open.
		passengerButtons(pax).get(0).performClick();
		view(waitFor(Fragment_SelectPassenger.class), R.id.psel_enter_new_btn).performClick();
		Fragment details = waitFor(Fragment_PassengerDetails.class);
		type(details, R.id.pdet_firstName, "John");
		type(details, R.id.pdet_lastName, "Smith");
		view(details, R.id.pdet_confirmBtn).performClick();
		AppDriver.idleUntil(() -> true);
		// Still on the details screen, so the save was refused.
		assertSame(details, shown());
		assertEquals("Please select title", ((TextView) view(details, R.id.pdet_title_lbl)).getError().toString());
		// Title row 1 and 40 years: the birth date dialog is stepped back 40 years from today.
		completePassenger(details, 1, 40);
		pax = waitFor(Fragment_Passengers.class);
		assertEquals("John  Smith", passengerTitle(pax, 0));
		// The first passenger entered becomes the lead.
		assertTrue(InitialDataParser.getBookingData().getPassengers()[0].isLead());

		// Passenger 2 from the saved ones: John is in use, Jane can be picked.
		passengerButtons(pax).get(1).performClick();
		Fragment select = waitFor(Fragment_SelectPassenger.class);
		ListView saves = (ListView) view(select, R.id.psel_list);
		List<String> rows = AppDriver.shownTexts(listRows(saves));
		// John is saved too by his entry, with the birth date exactly 40 years before today, in
		// "dd-MM-yyyy".
		assertTrue(rows.toString(), rows.contains("Jane Smith (17-05-1990)") && rows.contains("John Smith (" + dmy(LocalDate.now().minusYears(40)) + ")"));
		// John already sits in this booking, so his row is shown but cannot be picked.
		assertEquals("[Jane]", selectable(saves).toString());
		// A row recycled from John's greyed-out row for Jane offers her delete button again.
		ExpandableListAdapter savedRows = ((ExpandableListView) saves).getExpandableListAdapter();
		// Finds John's child index: if child 0 is selectable it is Jane, so John is child 1.
		int john = savedRows.isChildSelectable(0, 0) ? 1 : 0;
		// Asks for Jane's row while handing back John's greyed row as the view to reuse, as a list
		// does when it scrolls.
		View recycled = savedRows.getChildView(0, 1 - john, false, savedRows.getChildView(0, john, false, null, saves), saves);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.list_item_delete_btn).getVisibility());
		clickChild(saves, "Jane Smith (17-05-1990)");
		details = waitFor(Fragment_PassengerDetails.class);
		// Picking a saved passenger fills the form with her stored title, names and birth date.
		assertEquals("[Mrs, Jane, Smith, 17-05-1990]", List.of(text(details, R.id.pdet_title_lbl), text(details, R.id.pdet_firstName),
				text(details, R.id.pdet_lastName), text(details, R.id.pdet_dateOfBirth_lbl)).toString());
		view(details, R.id.pdet_confirmBtn).performClick();
		pax = waitFor(Fragment_Passengers.class);
		assertEquals("Jane  Smith", passengerTitle(pax, 1));
		// Passenger 3 is still empty, so Next stays disabled.
		assertFalse(view(pax, R.id.nextBtn).isEnabled());

		// Index 2 is passenger 3, given title row 3 and an age of 30.
		pax = enterPassenger(pax, 2, 3, "Ann", "Brown", 30);
		assertEquals("Ann  Brown", passengerTitle(pax, 2));
		assertTrue(view(pax, R.id.nextBtn).isEnabled());
		// Three files: Jane's from above plus John and Ann entered new; confirming Jane again adds
		// no file.
		assertEquals(3, app.getDir("savedPassengers", Context.MODE_PRIVATE).list().length);
		view(pax, R.id.nextBtn).performClick();
		waitFor(Fragment_SelectContactDetails.class);
	}

	@Test
	public void aRebuiltBookingScreenKeepsThePassengerBeingEntered() {
		Fragment pax = passengersFrom(toUpgrade(9002, new int[] {2}));
		passengerButtons(pax).get(1).performClick();
		view(waitFor(Fragment_SelectPassenger.class), R.id.psel_enter_new_btn).performClick();
		Fragment details = waitFor(Fragment_PassengerDetails.class);
		// Opens the birth date dialog so the activity is rebuilt while a dialog waits on the
		// details screen.
		view(details, R.id.pdet_birthDateBtn).performClick();
		dialog(details, BirthDateDialog.class);
		controller.recreate();
		// recreate() builds a new activity instance, so screen must be taken again for shown() to
		// work.
		screen = controller.get();
		// The date picker lost its caller and closed; the passenger's screen is back, once.
		Fragment rebuilt = waitFor(Fragment_PassengerDetails.class);
		AppDriver.idleUntil(() -> true);
		// The back stack count proves the passenger's screen came back once and was not pushed
		// again.
		assertEquals(6, screen.getSupportFragmentManager().getBackStackEntryCount());
		// getFragments() can return null in this support library, hence the check before streaming
		// it.
		assertTrue(rebuilt.getChildFragmentManager().getFragments() == null || rebuilt.getChildFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BirthDateDialog));
		type(rebuilt, R.id.pdet_firstName, "Jane");
		type(rebuilt, R.id.pdet_lastName, "Smith");
		completePassenger(rebuilt, 2, 38);
		assertEquals("Jane  Smith", passengerTitle(waitFor(Fragment_Passengers.class), 1));
	}

	@Test
	public void infantNeedsACarerThenBooks() {
		// Hotel 9001 has no errata: Next goes on without a tick.
		Fragment up = toUpgrade(9001, new int[] {2}, 1);
		assertEquals(View.GONE, view(up, R.id.har_errata_container).getVisibility());
		Fragment pax = passengersFrom(up);
		assertTrue(texts(pax), texts(pax).contains("|Passenger 3 Infant|Infant carer|NEXT"));
		pax = enterPassenger(pax, 0, 1, "John", "Smith", 40);
		pax = enterPassenger(pax, 1, 2, "Jane", "Smith", 38);
		// An age of 0 skips the year steps, so the infant's birth date stays today.
		pax = enterPassenger(pax, 2, 5, "Tom", "Smith", 0);
		assertTrue(texts(pax), texts(pax).contains("|Tom  Smith|Infant carer|NEXT"));
		assertEquals("Infant", InitialDataParser.getBookingData().getPassengers()[2].getPassengerType());
		// An infant without a carer keeps Next disabled.
		assertFalse(view(pax, R.id.nextBtn).isEnabled());

		carerRow(pax).performClick();
		// Only the adults of this booking can carry the infant.
		ListView saves = (ListView) view(waitFor(Fragment_SelectPassenger.class), R.id.psel_list);
		// Only the adults of this booking can be picked, sorted by first name.
		assertEquals("[Jane, John]", selectable(saves).toString());
		clickChild(saves, "Jane Smith (" + dmy(LocalDate.now().minusYears(38)) + ")");
		pax = waitFor(Fragment_Passengers.class);
		assertTrue(texts(pax), texts(pax).contains("|Tom  Smith|Jane  Smith|NEXT"));
		assertTrue(view(pax, R.id.nextBtn).isEnabled());
		view(pax, R.id.nextBtn).performClick();
		// InfantDialog confirms the carer before the booking moves on to the contact details.
		inDialog(pax, InfantDialog.class, R.id.infd_btn).performClick();
		Fragment select = waitFor(Fragment_SelectContactDetails.class);
		// Jane now carries the infant, as the booking asks; the service books it.
		assertEquals(Integer.valueOf(3), InitialDataParser.getBookingData().getPassengers()[1].getDependentPassengerId());
		// Back on the passengers, Jane still carries the infant and Next goes on again.
		screen.onBackPressed();
		pax = waitFor(Fragment_Passengers.class);
		assertTrue(texts(pax), texts(pax).contains("|Tom  Smith|Jane  Smith|NEXT"));
		assertTrue(view(pax, R.id.nextBtn).isEnabled());
		view(pax, R.id.nextBtn).performClick();
		inDialog(pax, InfantDialog.class, R.id.infd_btn).performClick();
		select = waitFor(Fragment_SelectContactDetails.class);
		assertEquals(Integer.valueOf(3), InitialDataParser.getBookingData().getPassengers()[1].getDependentPassengerId());
		// The contact screen needs the country list, which loads asynchronously.
		AppDriver.idleUntil(() -> InitialDataParser.getCountries() != null);
		Fragment pay = fillContact(newContact(select), "B1 1BB", 0);
		// Row 0 is Visa Debit, which carries no charge.
		chooseCard(pay, 0);
		view(fillCard(pay), R.id.ps_okBtn).performClick();
		Fragment confirm = waitFor(Fragment_Confirm.class);
		view(confirm, R.id.confirm_tickBtn).performClick();
		view(confirm, R.id.confirm_confirmBtn).performClick();
		waitFor(Fragment_ConfirmBooking.class);
	}

	// ---- J18 contact details

	@Test
	public void contactDetailsWithCountryAndPostcodeLookupAreSavedAndPickedAgain() {
		Fragment contact = newContact(enterPassengers(passengersFrom(toUpgrade(9001, new int[] {2}))));
		// A new contact starts from the lead passenger's title and names, with United Kingdom as
		// the country.
		assertEquals("[Mr, John, Smith, United Kingdom]", List.of(text(contact, R.id.cdet_titleBtn_lbl), text(contact, R.id.cdet_firstName),
				text(contact, R.id.cdet_lastName), text(contact, R.id.cdet_state_lbl)).toString());
		// The picker lists every country the service has, the last one (France) too.
		view(contact, R.id.cdet_stateBtn).performClick();
		ListView list = (ListView) inDialog(contact, SelectCountryDialog.class, R.id.sc_list);
		assertEquals("[United Kingdom, Ireland, Spain, France]", AppDriver.shownTexts(listRows(list)).toString());
		// Row 3 is France, the last country.
		clickRow(list, 3);
		assertEquals("France", text(contact, R.id.cdet_state_lbl));

		// A postcode the service does not know shows its message.
		type(contact, R.id.cdet_postcodeLbl, "ZZ9 9ZZ");
		view(contact, R.id.cdet_findAddressBtn).performClick();
		// The message shows the postcode without its space.
		assertEquals("No addresses were found for the postcode ZZ99ZZ.", dialogText(contact));

		// A harmless mistake: the confirmation e-mail differs, so Next stays here.
		lookUpAddress(contact, "M1 1AE", 1);
		assertEquals("[12 Piccadilly, Manchester]", List.of(text(contact, R.id.cdet_firstLine), text(contact, R.id.cdet_city)).toString());
		type(contact, R.id.cdet_contactNumber, "07700900123");
		type(contact, R.id.cdet_email1, "john@example.com");
		type(contact, R.id.cdet_email2, "john@example.org");
		view(contact, R.id.cdet_nextBtn).performClick();
		AppDriver.idleUntil(() -> true);
		assertSame(contact, shown());
		// The check runs on Next and marks the second e-mail field.
		assertEquals("The email addresses are not equal", ((TextView) view(contact, R.id.cdet_email2)).getError().toString());
		type(contact, R.id.cdet_email2, "john@example.com");
		view(contact, R.id.cdet_nextBtn).performClick();
		Fragment pay = waitFor(Fragment_PaymentDetails.class);
		// The saved contact's file name joins first name, surname and contact number with "_".
		assertArrayEquals(new String[] {"John_Smith_07700900123"}, app.getDir("savedContactDetails", Context.MODE_PRIVATE).list());

		// Back twice to the contact list: the saved contact comes back with its country.
		view(pay, R.id.paydet_backBtn).performClick();
		view(waitFor(Fragment_ContactDetails.class), R.id.cdet_backBtn).performClick();
		Fragment select = waitFor(Fragment_SelectContactDetails.class);
		// The saved contact is listed as "John Smith" and is picked by that label.
		clickChild((ListView) view(select, R.id.psel_list), "John Smith");
		Fragment again = waitFor(Fragment_ContactDetails.class);
		// Every field comes back as saved, the country chosen in the picker included.
		assertEquals("[France, M1 1AE, 12 Piccadilly, Manchester, 07700900123, john@example.com]", List.of(text(again, R.id.cdet_state_lbl),
				text(again, R.id.cdet_postcodeLbl), text(again, R.id.cdet_firstLine), text(again, R.id.cdet_city),
				text(again, R.id.cdet_contactNumber), text(again, R.id.cdet_email2)).toString());
	}

	// ---- J19 payment

	@Test
	public void paymentDepositOrFullPriceCardChargePromoCodeAndChecks() {
		// Hotel 9001 with two adults, postcode LS1 1AA and its second address.
		Fragment pay = toPayment(9001);
		// 2 adults, double room, bed & breakfast: 2 x 158 + 2 x 7 x 38 = 848; deposit 2 x 50.
		assertTrue(texts(pay), texts(pay).contains("£848.00|Pay Deposit|£|100.00|Pay Full Price|£|848.00|"));
		// The charges load asynchronously; a non-zero second amount means they have arrived.
		AppDriver.idleUntil(() -> InitialDataParser.getCardCharges()[1].getAmount() > 0);
		assertEquals("Visa Debit|+ £0.00|Visa Credit|+ £2.00|MasterCard|+ £2.00|Maestro|+ £0.00", cardCharges(pay));
		// Charges not there yet: the card type dialog loads them itself and lists the surcharges.
		InitialDataParser.setCardCharges(null);
		view(pay, R.id.paydet_cardTypeBtn).performClick();
		ListView cardList = (ListView) inDialog(pay, CardTypesDialog.class, R.id.sc_list);
		AppDriver.idleUntil(() -> AppDriver.shownTexts(listRows(cardList)).contains("+ £2.00"));
		dialog(pay, CardTypesDialog.class).dismiss();
		// Row 1 chooses the full price, and the 2% charge is requoted on 848: 848 x 0.02 = 16.96.
		clickChild(pay, R.id.paydet_depositList_list, 1);
		AppDriver.idleUntil(() -> InitialDataParser.getCardCharges()[1].getAmount() > 2);
		assertTrue(cardCharges(pay).contains("Visa Credit|+ £16.96"));
		chooseCard(pay, 1);
		assertEquals("+ £16.96", text(pay, R.id.paydet_cardTypePriceLbl));

		// An unknown promo code is refused by the service and cleared.
		type(pay, R.id.paydet_promoCode, "NOSUCH");
		view(pay, R.id.paydet_activateBtn).performClick();
		assertEquals("The promo code NOSUCH is not valid.", dialogText(pay));
		// A refused code is cleared from the field and never reaches the booking.
		assertEquals("", text(pay, R.id.paydet_promoCode));
		assertNull(InitialDataParser.getBookingData().getPromoCode());
		type(pay, R.id.paydet_promoCode, "SUMMER 10");
		view(pay, R.id.paydet_activateBtn).performClick();
		assertEquals("You have successfully activated your promo code.", dialogText(pay));
		// A 10% discount: 848 - 84.80 = 763.20.
		assertEquals(763.20f, InitialDataParser.getBookingData().getQuotedPrice().getTotalPrice(), 0.001);
		AppDriver.idleUntil(() -> text(pay, R.id.paydet_price_summary_lbl).equals("£763.20"));
		assertEquals(View.VISIBLE, view(pay, R.id.paydet_promoTickIckon).getVisibility());
		// Paying in full, the charge follows the new total.
		AppDriver.idleUntil(() -> text(pay, R.id.paydet_cardTypePriceLbl).equals("+ £15.26"));
		// Back from the price summary, the deposit can still be chosen instead.
		summaryFrom(pay, R.id.paydet_price_summary_btn);
		// The deposit row keeps 100.00 while the full price row shows the discounted total.
		assertTrue(texts(pay), texts(pay).contains("|Pay Deposit|£|100.00|Pay Full Price|£|763.20|"));

		// A harmless mistake: Next with no card details marks the fields and stays here.
		view(pay, R.id.paydet_nextBtn).performClick();
		AppDriver.idleUntil(() -> true);
		assertSame(pay, shown());
		// The expiry date is among the fields marked.
		assertNotNull(((TextView) view(pay, R.id.paydet_validToDateBtnlbl)).getError());
		// The expected date is two years and one month back, so the dialog opens two years back
		// and one minus press takes off a month.
		view(pay, R.id.paydet_validFromDateBtn).performClick();
		press(inDialog(pay, CardValidDateDialog.class, R.id.cvd_months_minus_btn));
		inDialog(pay, CardValidDateDialog.class, R.id.cvd_enter_btn).performClick();
		AppDriver.idleUntil(() -> true);
		LocalDate validFrom = LocalDate.now().minusYears(2).minusMonths(1);
		assertEquals(String.format("%d-%02d", validFrom.getYear(), validFrom.getMonthValue()), text(pay, R.id.paydet_validFromDateBtnLbl));
		Fragment summary = fillCard(pay);
		// The total is 763.20 + 15.26 = 778.46, with the 84.80 discount listed separately.
		assertTrue(texts(summary), texts(summary).contains("Card charge|£15.26|Discount|£84.80|Total|£778.46|OK"));

		// The full price with the promo code books, also after reading the terms.
		view(summary, R.id.ps_okBtn).performClick();
		Fragment confirm = waitFor(Fragment_Confirm.class);
		assertTrue(texts(confirm), texts(confirm).contains("Amount to pay now|£778.46|"));
		view(confirm, R.id.confirm_termsBtn).performClick();
		// The terms page's navigation button leads back to the confirm screen with the amount
		// unchanged.
		view(waitFor(Fragment_WebView.class), R.id.wb_navDrawer).performClick();
		confirm = waitFor(Fragment_Confirm.class);
		assertTrue(texts(confirm), texts(confirm).contains("Amount to pay now|£778.46|"));
		view(confirm, R.id.confirm_tickBtn).performClick();
		view(confirm, R.id.confirm_confirmBtn).performClick();
		waitFor(Fragment_ConfirmBooking.class);
		// The amount sent to the service is the full discounted price plus the card charge, as a
		// string with a decimal point.
		assertEquals("778.46", InitialDataParser.getBookingData().getPaymentDeatails().getAmount());
	}

	// ---- J20 confirm and book (and J21's terms page)

	@Test
	public void aBookingThatCouldNotReachTheServiceIsConfirmedAgain() {
		Fragment pay = toPayment(9002);
		// Under a decimal-comma locale the amount to pay keeps its decimal point.
		Locale locale = Locale.getDefault();
		// The German locale writes a decimal comma, so the summary is opened under it and the
		// default is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			summaryFrom(pay, R.id.paydet_price_summary_btn);
		} finally {
			Locale.setDefault(locale);
		}
		// The deposit of 2 x 50 is stored as "100.00" despite the locale.
		assertEquals("100.00", InitialDataParser.getBookingData().getPaymentDeatails().getAmount());
		chooseCard(pay, 1);
		view(fillCard(pay), R.id.ps_okBtn).performClick();
		Fragment confirm = waitFor(Fragment_Confirm.class);
		view(confirm, R.id.confirm_tickBtn).performClick();
		// Stopping the service makes the booking request fail, so the error dialog shows.
		BookingServer.stop();
		try {
			view(confirm, R.id.confirm_confirmBtn).performClick();
			assertEquals("An error occured.\nPlease try again.", dialogText(confirm));
		} finally {
			// Restarted in finally, so the retry below has a service to reach.
			BookingServer.startOnce();
		}
		// The retry charges the card charge once, as quoted, so the service books it.
		assertEquals("100.00", InitialDataParser.getBookingData().getPaymentDeatails().getAmount());
		// The same confirm screen sends the booking again and it goes through.
		view(confirm, R.id.confirm_confirmBtn).performClick();
		waitFor(Fragment_ConfirmBooking.class);
	}

	@Test
	public void confirmNeedsTheTermsTickThenBooksSavesAndGoesHome() {
		Fragment pay = toPayment(9002);
		chooseCard(pay, 1);
		Fragment summary = fillCard(pay);
		assertEquals(View.VISIBLE, view(summary, R.id.ps_okbtnContainer).getVisibility());
		view(summary, R.id.ps_okBtn).performClick();
		Fragment confirm = waitFor(Fragment_Confirm.class);
		// The 100.00 deposit plus the 2.00 Visa Credit charge.
		assertTrue(texts(confirm), texts(confirm).contains("Amount to pay now|£102.00|"));

		view(confirm, R.id.confirm_termsBtn).performClick();
		Fragment terms = waitFor(Fragment_WebView.class);
		assertEquals("Terms And Conditions", text(terms, R.id.wb_page_title_lbl));
		view(terms, R.id.wb_navDrawer).performClick();
		Fragment back = waitFor(Fragment_Confirm.class);

		// Confirm without the tick books nothing.
		Object before = InitialDataParser.getBookResponse();
		view(back, R.id.confirm_confirmBtn).performClick();
		AppDriver.idleUntil(() -> true);
		assertSame(back, shown());
		// The same response object means no booking request was made.
		assertSame(before, InitialDataParser.getBookResponse());
		view(back, R.id.confirm_tickBtn).performClick();
		view(back, R.id.confirm_confirmBtn).performClick();
		Fragment booked = waitFor(Fragment_ConfirmBooking.class);
		String reference = InitialDataParser.getBookResponse().getBookingReference();
		assertTrue(reference, reference.matches("TA\\d{6}"));
		assertTrue(texts(booked), texts(booked).contains("|" + reference + "|Alcudia Beach Apartments|Alcudia ***|HOLIDAY SUMMARY|BACK TO HOME"));
		assertEquals(4, app.getDir("savedHolidays", Context.MODE_PRIVATE).list().length);

		view(booked, R.id.confirmresult_holidaySummaryBtn).performClick();
		assertTrue(texts(waitFor(Fragment_PriceSummary.class)).contains("Alcudia Beach Apartments"));
		view(shown(), R.id.ps_backBtn).performClick();
		view(waitFor(Fragment_ConfirmBooking.class), R.id.confirmresult_backHomeBtn).performClick();
		// Back to Home starts the home activity, finishes this one and clears the search, contact
		// and payment data.
		assertEquals(Activity_HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNull(InitialDataParser.getSearchResult());
		assertNull(InitialDataParser.getBookingData().getContactDetails());
		assertNull(InitialDataParser.getBookingData().getPaymentDeatails());
	}

	// ---- the way there

	/**
	 * A user whose settings saved departure MAN and these rooms (adults; the ages are children of room 1) starts the app,
	 * searches Alcudia for 7 nights from the first day the service's calendar offers 80 or more days ahead, so a deposit
	 * may be paid (the search data and intent as the dates screen makes them), opens the hotel and presses Book Now.
	 * Returns the upgrade screen once quoted.
	 */
	private Fragment toUpgrade(int hotelId, int[] adults, int... childAges) {
		ArrayList<Data_RoomsData> rooms = new ArrayList<Data_RoomsData>();
		for (int i = 0; i < adults.length; i++) {
			ArrayList<Data_ChildrenData> children = new ArrayList<Data_ChildrenData>();
			// The children's ages belong to room 1 only.
			if (i == 0) for (int age : childAges) children.add(new Data_ChildrenData(age));
			rooms.add(new Data_RoomsData(adults[i], children));
		}
		// Departure and rooms are saved before the app starts, as the user's settings, so the
		// search uses them.
		SharedPrefsManager prefs = new SharedPrefsManager(app);
		prefs.saveDefaultData("departure", "MAN");
		prefs.saveDefaultData("roomsdata", rooms);
		AppDriver.startApp();
		final boolean[] loaded = new boolean[1];
		// The flight calendar for MAN to PMI must be loaded before a departure date can be chosen.
		InitialDataParser.loadFlightCalendarData(new OnDataLoadedListener() {
			public void onDataLoaded(Object tag) {
				loaded[0] = true;
			}

			public void onDataLoadFailed(Object body) {
				// A failed load stops the test with the body that came back.
				throw new AssertionError("calendar: " + body);
			}

			public void onDataLoadStart() {
			}

			public void onDataLoadFinished() {
			}
		}, "MAN", "PMI");
		AppDriver.idleUntil(() -> loaded[0]);
		LocalDate day = null;
		try {
			// The route key is the two IATA codes joined by a space.
			JSONArray months = InitialDataParser.getMonthsByRoute("MAN PMI");
			for (int m = 0; m < months.length() && day == null; m++) {
				JSONObject month = months.getJSONObject(m);
				for (int d = 0; d < month.getJSONArray("days").length() && day == null; d++) {
					// Each month is "yyyyMM" and each day is a number padded to two digits, so
					// their join parses as "yyyyMMdd".
					day = LocalDate.parse(month.getString("month") + String.format("%02d", month.getJSONArray("days").getInt(d)), DateTimeFormatter.BASIC_ISO_DATE);
					// Days under 80 days ahead are dropped, so the first day kept is the earliest
					// one that still allows a deposit; both loops stop once a day is kept.
					if (day.isBefore(LocalDate.now().plusDays(80))) day = null;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Data_SearchData search = InitialDataParser.getSearchData();
		search.setType("beach");
		search.setRegionId(10);
		search.setDestinationDescription("Majorca");
		search.setDestinationIata("PMI");
		search.setResortIds(new int[] {101});
		search.setFlexibility(0);
		search.setDuration(7);
		search.setDepartureDate(day.toString());
		Intent intent = new Intent(app, Activity_SearchResult.class);
		// The intent carries the search as a string, as the dates screen hands it over.
		intent.putExtra("searchData", Consts.getSearchDataAsString(search));
		search.setShouldReload(true);
		controller = Robolectric.buildActivity(Activity_SearchResult.class, intent).setup();
		screen = controller.get();
		final ListView list = (ListView) screen.findViewById(R.id.searchResultList);
		// The results arrive asynchronously; the list is usable once its adapter has rows.
		AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int row = 0;
		while (list.getAdapter().getItemId(row) != hotelId) row++;
		clickRow(list, row);
		// The details are in once the booking is made up for this hotel.
		AppDriver.idleUntil(() -> shown() instanceof Fragment_SearchResultDetails && shown().getView() != null
				&& InitialDataParser.getBookingData().getAccomodation() != null && InitialDataParser.getBookingData().getAccomodation().getId() == hotelId);
		view(shown(), R.id.bookNowBtn).performClick();
		// Next is enabled only once the first quote is in.
		AppDriver.idleUntil(() -> shown() instanceof Fragment_HotelAndResortUpgrade && shown().getView() != null
				&& view(shown(), R.id.nextBtn).isEnabled());
		return shown();
	}

	/** Ticks the errata if shown and presses Next. */
	private Fragment passengersFrom(Fragment upgrade) {
		// Hotels without errata hide the container, and Next works without a tick.
		if (view(upgrade, R.id.har_errata_container).getVisibility() == View.VISIBLE) view(upgrade, R.id.har_errata_confirm_tickBtn).performClick();
		view(upgrade, R.id.nextBtn).performClick();
		return waitFor(Fragment_Passengers.class);
	}

	/** Enters two new adults and presses Next; returns the contact list once countries are there. */
	private Fragment enterPassengers(Fragment pax) {
		pax = enterPassenger(pax, 0, 1, "John", "Smith", 40);
		pax = enterPassenger(pax, 1, 2, "Jane", "Smith", 38);
		view(pax, R.id.nextBtn).performClick();
		Fragment select = waitFor(Fragment_SelectContactDetails.class);
		// The contact list's next screen needs the countries, so the helper waits for them here.
		AppDriver.idleUntil(() -> InitialDataParser.getCountries() != null);
		return select;
	}

	private Fragment enterPassenger(Fragment pax, int index, int title, String first, String last, int yearsOld) {
		passengerButtons(pax).get(index).performClick();
		view(waitFor(Fragment_SelectPassenger.class), R.id.psel_enter_new_btn).performClick();
		Fragment details = waitFor(Fragment_PassengerDetails.class);
		type(details, R.id.pdet_firstName, first);
		type(details, R.id.pdet_lastName, last);
		completePassenger(details, title, yearsOld);
		return waitFor(Fragment_Passengers.class);
	}

	/** Picks the title and, for an adult, steps the birth date (today) back by years; then Save. */
	private void completePassenger(Fragment details, int title, int yearsOld) {
		view(details, R.id.pdet_selectTitleBtn).performClick();
		clickRow((ListView) inDialog(details, TitleSelectDialog.class, R.id.ts_list), title);
		view(details, R.id.pdet_birthDateBtn).performClick();
		// Ages of 2 or less keep today's date, which makes an infant; older ages press minus once
		// per year.
		if (yearsOld > 2) for (int y = 0; y < yearsOld; y++) press(inDialog(details, BirthDateDialog.class, R.id.dbd_years_minus_btn));
		inDialog(details, BirthDateDialog.class, R.id.dbd_enter_btn).performClick();
		view(details, R.id.pdet_confirmBtn).performClick();
	}

	private Fragment newContact(Fragment select) {
		view(select, R.id.psel_enter_new_btn).performClick();
		return waitFor(Fragment_ContactDetails.class);
	}

	private void lookUpAddress(Fragment contact, String postcode, int row) {
		type(contact, R.id.cdet_postcodeLbl, postcode);
		view(contact, R.id.cdet_findAddressBtn).performClick();
		// The dialog lists the addresses found for the postcode, and the row picks one.
		clickRow((ListView) inDialog(contact, PostCodeAdressesDialog.class, R.id.sc_list), row);
	}

	private Fragment fillContact(Fragment contact, String postcode, int row) {
		lookUpAddress(contact, postcode, row);
		type(contact, R.id.cdet_contactNumber, "07700900123");
		type(contact, R.id.cdet_email1, "john@example.com");
		type(contact, R.id.cdet_email2, "john@example.com");
		view(contact, R.id.cdet_nextBtn).performClick();
		return waitFor(Fragment_PaymentDetails.class);
	}

	private Fragment toPayment(int hotelId) {
		// Hotel 9002 or 9001 with one room of two adults, two new passengers, and the second
		// address of LS1 1AA.
		return fillContact(newContact(enterPassengers(passengersFrom(toUpgrade(hotelId, new int[] {2})))), "LS1 1AA", 1);
	}

	private void chooseCard(Fragment pay, int row) {
		// Waits until the charges are in, with the second one non-zero, so the rows show their
		// surcharges.
		AppDriver.idleUntil(() -> InitialDataParser.getCardCharges() != null && InitialDataParser.getCardCharges()[1].getAmount() > 0);
		view(pay, R.id.paydet_cardTypeBtn).performClick();
		clickRow((ListView) inDialog(pay, CardTypesDialog.class, R.id.sc_list), row);
	}

	/** The card types with the surcharges the card type dialog lists, then closes it. */
	private String cardCharges(Fragment pay) {
		view(pay, R.id.paydet_cardTypeBtn).performClick();
		CardTypesDialog cards = dialog(pay, CardTypesDialog.class);
		// The dialog's own view holds the list, so its rows are laid out and read from there.
		String shown = String.join("|", AppDriver.shownTexts(listRows((ListView) cards.getDialog().findViewById(R.id.sc_list))));
		cards.dismiss();
		// Lets the dismissal finish before the next step uses the screen.
		AppDriver.idleUntil(() -> true);
		return shown;
	}

	/** Expiry as the dialog offers it (two years on), name, card number and CCV; Next. */
	private Fragment fillCard(Fragment pay) {
		// The expiry dialog is confirmed as opened, which the test takes to be two years on.
		view(pay, R.id.paydet_validToDateBtn).performClick();
		inDialog(pay, CardValidDateDialog.class, R.id.cvd_enter_btn).performClick();
		type(pay, R.id.paydet_nameOnCardLbl, "J SMITH");
		type(pay, R.id.paydet_cardNumberLbl, "4111111111111111");
		type(pay, R.id.paydet_securityCodeLbl, "123");
		view(pay, R.id.paydet_nextBtn).performClick();
		return waitFor(Fragment_PriceSummary.class);
	}

	private String summaryFrom(Fragment host, int button) {
		view(host, button).performClick();
		String shown = texts(waitFor(Fragment_PriceSummary.class));
		view(shown(), R.id.ps_backBtn).performClick();
		// Waits until the host screen's class is shown again with its view built, so the caller
		// can keep using it.
		AppDriver.idleUntil(() -> host.getClass().isInstance(shown()) && shown().getView() != null);
		return shown;
	}

	/** The message of the error dialog the screen shows, which is then closed. */
	private String dialogText(Fragment host) {
		// The dialog fragment is added before its Dialog exists, so both are awaited.
		AppDriver.idleUntil(() -> host.getChildFragmentManager().findFragmentByTag("errorDialog") != null
				&& ((DialogFragment) host.getChildFragmentManager().findFragmentByTag("errorDialog")).getDialog() != null);
		DialogFragment d = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("errorDialog");
		String message = ((TextView) d.getDialog().findViewById(R.id.ed_text)).getText().toString();
		d.getDialog().findViewById(R.id.ed_btn).performClick();
		// Waits until the dialog fragment is removed, so a later dialogText does not find this
		// one.
		AppDriver.idleUntil(() -> host.getChildFragmentManager().findFragmentByTag("errorDialog") == null);
		return message;
	}

	// ---- small helpers

	private Fragment shown() {
		// content_frame holds the current booking screen.
		return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private Fragment waitFor(Class<? extends Fragment> cls) {
		// A fragment is usable once it is shown and its view has been created.
		AppDriver.idleUntil(() -> cls.isInstance(shown()) && shown().getView() != null);
		return shown();
	}

	private static <T extends DialogFragment> T dialog(Fragment host, Class<T> cls) {
		// An array lets the lambda store the match while its local stays effectively final.
		final Object[] found = new Object[1];
		AppDriver.idleUntil(() -> {
			List<Fragment> added = host.getChildFragmentManager().getFragments();
			if (added != null) for (Fragment f : added)
				if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null) found[0] = f;
			return found[0] != null;
		});
		return cls.cast(found[0]);
	}

	private static View inDialog(Fragment host, Class<? extends DialogFragment> cls, int id) {
		return dialog(host, cls).getDialog().findViewById(id);
	}

	private static View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) view(f, id)).getText().toString();
	}

	private static void type(Fragment f, int id, String text) {
		((EditText) view(f, id)).setText(text);
	}

	private static String texts(Fragment f) {
		return String.join("|", AppDriver.shownTexts(f.getView()));
	}

	private static void clickRow(ListView list, int position) {
		// A fresh row view from the adapter stands in for the tapped one, since the row may not be
		// laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		AppDriver.idleUntil(() -> true);
	}

	/** Taps the row of a list (laid out first) whose texts include the given one. */
	private static void clickChild(ListView list, String label) {
		// Rows exist as children only after layout, so the list is laid out first.
		ViewGroup rows = listRows(list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (AppDriver.shownTexts(rows.getChildAt(i)).contains(label)) {
				list.performItemClick(rows.getChildAt(i), i, list.getItemIdAtPosition(i));
				AppDriver.idleUntil(() -> true);
				return;
			}
		throw new AssertionError("no row " + label);
	}

	private static ViewGroup listRows(ListView list) {
		// A fixed 1080 x 4000 px layout is tall enough for every row these lists hold.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	/** Taps the index-th row of a screen's linear list. */
	private static void clickChild(Fragment f, int listId, int index) {
		((ViewGroup) view(f, listId)).getChildAt(index).performClick();
		AppDriver.idleUntil(() -> true);
	}

	/** A tap on a stepper button (they listen to touches). */
	private static void press(View button) {
		// A down then an up: the stepper's RepeatListener clicks on the down and stops repeating
		// on the up, so this counts as one step.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static List<View> passengerButtons(Fragment pax) {
		List<View> buttons = new ArrayList<View>();
		ViewGroup content = (ViewGroup) view(pax, R.id.hup_content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).findViewById(R.id.hupbtn_isLeadLbl) != null)
				buttons.add(content.getChildAt(i));
		return buttons;
	}

	private static View carerRow(Fragment pax) {
		ViewGroup content = (ViewGroup) view(pax, R.id.hup_content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof LinearLayout && content.getChildAt(i).findViewById(R.id.hupbtn_function) != null) return content.getChildAt(i);
		throw new AssertionError("no carer row");
	}

	private static String passengerTitle(Fragment pax, int index) {
		return ((TextView) passengerButtons(pax).get(index).findViewById(R.id.hupbtn_title)).getText().toString();
	}

	/** First names of the saved passengers the list lets the user pick, sorted. */
	private static List<String> selectable(ListView saves) {
		ExpandableListAdapter adapter = ((ExpandableListView) saves).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++)
			if (adapter.isChildSelectable(0, i)) names.add(((Data_BookPassenger) adapter.getChild(0, i)).getFirstName());
		// A null comparator sorts the names in natural order.
		names.sort(null);
		return names;
	}

	private static String dmy(LocalDate date) {
		// Formats a date as "dd-MM-yyyy", the form the saved passenger rows show.
		return String.format("%02d-%02d-%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
	}
}
