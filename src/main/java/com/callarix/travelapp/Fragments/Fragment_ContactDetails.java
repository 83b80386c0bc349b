/*
 * Shows the booking screen that collects contact details: title, name, address, country, phone and
 * email. On creation it reads the shared booking, quote, country, title and room data from
 * InitialDataParser. If no contact details exist yet, it seeds them from the first passenger, then
 * fills the form. Clicks go through onClick and open the title, country and postcode-address
 * dialogs, whose choices come back through onDialogComplete. The postcode lookup reports progress
 * and results through the OnDataLoadedListener callbacks. Next validates the form, writes the
 * values into the shared contact details, saves them as JSON in a private directory and opens the
 * payment details fragment.
 */
package com.callarix.travelapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BookContactDetails;
import com.callarix.travelapp.Datas.Data_BookContactDetailsAddress;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_Country;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.Dialogs.PostCodeAdressesDialog;
import com.callarix.travelapp.Dialogs.SelectCountryDialog;
import com.callarix.travelapp.Dialogs.TitleSelectDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Fragment_ContactDetails extends Fragment
		implements
			OnDialogCompleteListener,
			View.OnClickListener,
			OnDataLoadedListener {
	/* TOP */
	private View backBtn;
	private TextView pageTitle;
	/* PRICE SUMMARY */
	private LinearLayout priceSummaryBtn;
	private TextView priceSummaryTitleLbl;
	private TextView priceSummaryLbl;
	/* FORM */
	private EditText firstNameLbl;
	private EditText lastNameLbl;
	private EditText firstLineLbl;
	private EditText cityLbl;
	private EditText contactNumberLbl;
	private EditText emailLbl;
	private EditText emailLbl2;
	private EditText postCodeField;
	/* SELECT COUNTRY */
	private FrameLayout countryBtn;
	/**
	 * Index into orderedCountries, not into countries; 0 is the first country after reordering.
	 */
	private int selectedCountryPos = 0;
	private TextView countryBtnLbl;
	/* NEXT BTN */
	private Button nextBtn;
	/* MAIN LAYOUT */
	private ScrollView scrollView;
	private LinearLayout mainLayout;
	/* CHANGE TITLE */
	private FrameLayout titleBtn;
	private TextView titleLbl;
	/**
	 * Index into titles; validateForm treats index 0 as "no title chosen".
	 */
	private int selectedTitle;
	/* FIND ADDRESS */
	private Button findAddressBtn;
	/* PROGRESS DIALOG */
	private MyProgressDialog pDialog;
	/* DATAS */
	private Data_QuoteResponse quoteResponse;
	private Data_SelectedRoomDatas selectedRoomData;
	/**
	 * The same object held by bookingData, so setter calls on it change the shared booking
	 * directly.
	 */
	private Data_BookContactDetails contactDetails;
	private Data_Booking bookingData;
	/* SELECT ADRESSES */
	private String[] addresses;
	/**
	 * Index into addresses; it is passed to the address dialog and reset to 0 whenever the
	 * postcode is edited.
	 */
	private int selectedAddressPos;
	private ArrayList<Data_Country> orderedCountries;
	private View view;
	private String[] titles;
	private Data_Country[] countries;

	/**
	 * Clears any card chosen on the shared room data each time this screen is resumed, and stores
	 * 108 in the activity's static selectedFragment.
	 */
	@Override
	public void onResume() {
		selectedRoomData.setSelectedCard(null);
		Activity_SearchResult.selectedFragment = 108;
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contact_details_layout, null, false);

		bookingData = InitialDataParser.getBookingData();
		quoteResponse = InitialDataParser.getQuoteResponse();
		countries = InitialDataParser.getCountries();
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();

		// popBackStack is asynchronous, so setup keeps running with a null country list;
		// orderCountries and refreshCountryLabel both allow for that by leaving orderedCountries
		// null or returning early.
		if (countries == null) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		titles = InitialDataParser.getInitialData().getTitles();

		selectedAddressPos = 0;

		// Seeding needs at least one passenger. Title, first name and surname come from passenger
		// 0, three string fields start empty, and the address holds eight empty strings.
		if (bookingData.getContactDetails() == null) {
			bookingData
					.setContactDetails(new Data_BookContactDetails(bookingData
							.getPassengers()[0].getTitle(), bookingData
							.getPassengers()[0].getFirstName(), bookingData
							.getPassengers()[0].getSurname(), "", "", "",
							new Data_BookContactDetailsAddress("", "", "", "",
									"", "", "", "")));
		}
		contactDetails = bookingData.getContactDetails();

		orderCountries();

		scrollView = (ScrollView) view.findViewById(R.id.cdet_scrollView);
		mainLayout = (LinearLayout) view.findViewById(R.id.cdet_mainLayout);

		backBtn = view.findViewById(R.id.cdet_backBtn);
		backBtn.setOnClickListener(this);

		pageTitle = (TextView) view.findViewById(R.id.cdet_title_lbl);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Oswald-Regular.ttf");
		pageTitle.setTypeface(tf);

		priceSummaryBtn = (LinearLayout) view
				.findViewById(R.id.cdet_price_summary_btn);
		priceSummaryTitleLbl = (TextView) view
				.findViewById(R.id.cdet_price_summary_title_lbl);
		priceSummaryTitleLbl.setTypeface(tf);
		priceSummaryLbl = (TextView) view
				.findViewById(R.id.cdet_price_summary_lbl);
		// For a total of 123.4, "%.2f" gives "123.40", or "123,40" under a locale with a comma
		// decimal separator; the replace turns both into "£123.40".
		priceSummaryLbl.setText("£"
				+ String.format("%.2f",
						Float.valueOf(quoteResponse.getQuotedPrice()
								.getTotalPrice())).replace(",", "."));
		priceSummaryBtn.setOnClickListener(this);

		// Returns the last index whose title matches, or 0 if none match, so an unknown saved
		// title shows as unselected.
		selectedTitle = findSelectedTitleByName(contactDetails.getTitle());

		titleBtn = (FrameLayout) view.findViewById(R.id.cdet_selectTitleBtn);
		titleBtn.setOnClickListener(this);
		titleLbl = (TextView) view.findViewById(R.id.cdet_titleBtn_lbl);
		titleLbl.setText(titles[selectedTitle]);

		firstNameLbl = (EditText) view.findViewById(R.id.cdet_firstName);
		lastNameLbl = (EditText) view.findViewById(R.id.cdet_lastName);
		firstNameLbl.setText(contactDetails.getFirstName());
		lastNameLbl.setText(contactDetails.getSurname());

		countryBtn = (FrameLayout) view.findViewById(R.id.cdet_stateBtn);
		countryBtn.setOnClickListener(this);
		countryBtnLbl = (TextView) view.findViewById(R.id.cdet_state_lbl);

		// When a saved country ISO code is present, its position is restored; otherwise
		// selectedCountryPos stays 0, which is the country with id 1 if one exists.
		if (contactDetails.getAddress() != null
				&& contactDetails.getAddress().getCountry() != "") {
			selectedCountryPos = getSelectedCountryPosByName(contactDetails
					.getAddress().getCountry());
		}

		postCodeField = (EditText) view.findViewById(R.id.cdet_postcodeLbl);
		postCodeField
				.setText(contactDetails.getAddress().getPostCode());

		findAddressBtn = (Button) view.findViewById(R.id.cdet_findAddressBtn);
		findAddressBtn.setOnClickListener(this);

		firstLineLbl = (EditText) view.findViewById(R.id.cdet_firstLine);
		firstLineLbl
				.setText(contactDetails.getAddress().getLine1());
		cityLbl = (EditText) view.findViewById(R.id.cdet_city);
		cityLbl.setText(contactDetails.getAddress().getCity());

		contactNumberLbl = (EditText) view.findViewById(R.id.cdet_contactNumber);
		contactNumberLbl.setText(contactDetails.getMobileNumber());
		emailLbl = (EditText) view.findViewById(R.id.cdet_email1);
		emailLbl.setText(contactDetails.getEmailAddress());
		emailLbl2 = (EditText) view.findViewById(R.id.cdet_email2);
		// Both email fields get the saved address, so the confirmation check passes for details
		// restored from an earlier visit.
		emailLbl2.setText(contactDetails.getEmailAddress());

		nextBtn = (Button) view.findViewById(R.id.cdet_nextBtn);
		nextBtn.setOnClickListener(this);

		// The watcher is added only after the fields are filled, so restoring the saved postcode
		// does not wipe the restored first line and city.
		postCodeField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any postcode edit that leaves the field non-empty clears the first line and city
				// and resets the address choice. This ties the address lines to a fresh lookup or
				// to manual retyping.
				if (postCodeField.getText().toString().length() > 0) {
					selectedAddressPos = 0;
					firstLineLbl.setText("");
					cityLbl.setText("");
				}
			}
		});

		// Sets the country label and also writes the country id and ISO code into the contact
		// address.
		refreshCountryLabel();

		return view;
	}

	/**
	 * Walks the whole view tree recursively and treats every EditText as required. A field counts
	 * as empty when nothing but spaces remains, and it gets the error background; filled fields
	 * get the normal one. With three blank fields the method returns 3.
	 */
	private int getInvalidFields(ViewGroup v) {
		int result = 0;
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);
			if (child instanceof EditText) {
				EditText e = (EditText) child;
				if (trim(e.getText().toString()).length() == 0) {
					e.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input_field_error_bg));
					result++;
				} else
					e.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input_field));
			} else if (child instanceof ViewGroup) {
				result += getInvalidFields((ViewGroup) child);
			}
		}
		return result;
	}

	private boolean validateForm() {
		boolean result = false;
		if (getInvalidFields(mainLayout) == 0) {
			int invalidEmails = 0;
			int invalidTitles = 0;
			if (emailLbl.getText().toString()
					.equals(emailLbl2.getText().toString())) {
				emailLbl2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field));
			} else {
				emailLbl2.setError("The email addresses are not equal");
				emailLbl2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field_error_bg));
				invalidEmails++;
			}
			if (emailLbl.getText().toString().contains("@")
					&& emailLbl.getText().toString().contains(".")
					&& emailLbl.getText().toString().lastIndexOf(".") > 1
					&& emailLbl.getText().toString().indexOf("@") > 1
					&& Math.abs(emailLbl.getText().toString()
							.lastIndexOf("@")
							- emailLbl.getText().toString()
									.lastIndexOf(".")) > 1) {
				emailLbl.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field));
				emailLbl2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field));
			} else {
				emailLbl.setError("The email address is not valid");
				emailLbl.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field_error_bg));
				emailLbl2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.input_field_error_bg));
				invalidEmails++;
			}

			if (selectedTitle == 0) {
				invalidTitles++;
			}
			if (invalidTitles == 0 && invalidEmails == 0) {
				result = true;
			}
		}

		// The title error is set or cleared even when blank fields stopped the other checks, so it
		// appears alongside the empty-field marks.
		if (selectedTitle == 0) {
			titleLbl.setError("Please select title");
		} else {
			titleLbl.setError(null);
		}

		return result;
	}

	/**
	 * Removes only space characters, anywhere in the string, so "AB1 2CD" becomes "AB12CD"; tabs
	 * and other whitespace stay.
	 */
	private String trim(String string) {
		return string.replaceAll(" ", "");
	}

	private int findSelectedTitleByName(String name) {
		int result = 0;

		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(name)) {
				result = i;
			}
		}

		return result;
	}

	/**
	 * Moves the country with id 1 to the front and keeps the rest in their original order, so ids
	 * [5, 1, 7] become [1, 5, 7]. If no id is 1, firstItem stays 0 and the order is unchanged. An
	 * empty array fails at countries[0].
	 */
	private void orderCountries() {
		if (countries != null) {
			int firstItem = 0;
			for (int i = 0; i < countries.length; i++) {
				if (countries[i].getId() == 1) {
					firstItem = i;
					break;
				}
			}
			orderedCountries = new ArrayList<Data_Country>();

			orderedCountries.add(countries[firstItem]);

			for (int i = 0; i < countries.length; i++) {
				if (i != firstItem) {
					orderedCountries.add(countries[i]);
				}
			}
		}
	}

	/**
	 * Uses the window token of this fragment's root view, so it needs onCreateView to have run.
	 */
	private void hideVirtualKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Each branch compares the view by identity, and a click matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBtn) {
			TitleSelectDialog dialog = new TitleSelectDialog(getActivity(),
					this, selectedTitle);
			dialog.show(getChildFragmentManager().beginTransaction(), null);
			hideVirtualKeyboard();
		}

		if (v == countryBtn) {
			if (orderedCountries != null) {
				SelectCountryDialog dialog = new SelectCountryDialog(
						getActivity(), this, orderedCountries);
				dialog.show(getChildFragmentManager().beginTransaction(), null);
			} else {
				Toast.makeText(getActivity(),
						"An error occured.\nPlease restart Application.",
						Toast.LENGTH_SHORT).show();
			}
			hideVirtualKeyboard();
		}
		// Clearing the contact details makes the next visit reseed them from passenger 0 in
		// onCreateView.
		if (v == backBtn) {
			getActivity().getSupportFragmentManager().popBackStack();
			bookingData.setContactDetails(null);
			hideVirtualKeyboard();
		}
		if (v == priceSummaryBtn) {
			Fragment fragment = new Fragment_PriceSummary();

			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("priceSummary");
			ft.replace(R.id.content_frame, fragment).commit();

			hideVirtualKeyboard();
		}

		// The postcode is stripped of spaces and URL-encoded before the lookup. The outcome
		// arrives later through onDataLoadStart, onDataLoaded or onDataLoadFailed, and
		// onDataLoadFinished.
		if (v == findAddressBtn) {
			if (postCodeField.getText().toString().length() > 0
					&& trim(postCodeField.getText().toString()).length() > 0) {
				String param = Consts
						.encodeStringToURLSafeString(trim(postCodeField
								.getText().toString()));
				InitialDataParser.loadPostCodes(getActivity()
						.getApplicationContext(), this, param);
			} else {
				Toast.makeText(getActivity(),
						"Please fill postcode field first.", Toast.LENGTH_SHORT)
						.show();
			}
			hideVirtualKeyboard();
		}

		// Nothing is written to contactDetails unless validation passes. The single contact number
		// fills both the mobile and phone fields.
		if (v == nextBtn) {
			if (validateForm()) {
				contactDetails.setFirstName(firstNameLbl.getText()
						.toString());
				contactDetails.setSurname(lastNameLbl.getText()
						.toString());
				contactDetails.setAddress(new Data_BookContactDetailsAddress(
						firstLineLbl.getText().toString(), "", "", cityLbl
								.getText().toString(), orderedCountries
								.get(selectedCountryPos).getiSOCodeA2(),
						Integer.toString(orderedCountries
								.get(selectedCountryPos).getId()), "",
						postCodeField.getText().toString()));
				contactDetails.setMobileNumber(contactNumberLbl.getText()
						.toString());
				contactDetails.setPhoneNumber(contactNumberLbl.getText()
						.toString());
				contactDetails.setTitle(titles[selectedTitle]);
				contactDetails.setEmailAddress(emailLbl.getText().toString());

				Gson gson = new Gson();

				String data = gson.toJson(contactDetails);

				// getDir creates the private directory when it is missing. The file name joins
				// first name, surname and mobile, so saving the same three values again replaces
				// the earlier file.
				File prefsdir = getActivity().getApplicationContext().getDir(
						"savedContactDetails", Context.MODE_PRIVATE);

				if (prefsdir.exists() && prefsdir.isDirectory()) {

					String filename = contactDetails.getFirstName() + "_"
							+ contactDetails.getSurname() + "_"
							+ contactDetails.getMobileNumber();

					File f = new File(prefsdir, filename);

					if (f.exists()) {
						f.delete();
					}

					// A failed write only prints the stack trace; navigation to payment details
					// still goes ahead.
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(f);
						fos.write(data.getBytes());
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				hideVirtualKeyboard();
				Fragment fragment = new Fragment_PaymentDetails();

				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.addToBackStack("paymentDetails");
				ft.replace(R.id.content_frame, fragment).commit();
			}
		}
	}

	/**
	 * Call after changing selectedTitle; the label is not updated any other way.
	 */
	private void refreshTitle() {
		titleLbl.setText(titles[selectedTitle]);
	}

	/**
	 * Matches on the country ISO-A2 code and returns the last match, or 0 when none match or there
	 * is no country list.
	 */
	private int getSelectedCountryPosByName(String name) {
		if (orderedCountries == null) {
			orderCountries();
			if (orderedCountries == null) {
				return 0;
			}
		}

		int result = 0;

		for (int i = 0; i < orderedCountries.size(); i++) {
			if (name.equals(orderedCountries.get(i).getiSOCodeA2())) {
				result = i;
			}
		}

		return result;
	}

	/**
	 * Keeps the label and the address country id and ISO code in step with selectedCountryPos. It
	 * runs at creation and after each country choice.
	 */
	private void refreshCountryLabel() {
		if (orderedCountries == null) {
			orderCountries();
			// Without a country list there is nothing to show; the screen is already leaving.
			if (orderedCountries == null) {
				return;
			}
		}

		countryBtnLbl.setText(orderedCountries.get(selectedCountryPos)
				.getDescription());
		contactDetails.getAddress().setCountryId(
				Integer.toString(orderedCountries.get(selectedCountryPos)
						.getId()));

		contactDetails.getAddress().setCountry(
				orderedCountries.get(selectedCountryPos).getiSOCodeA2());
	}

	/**
	 * Splits the chosen lookup line on commas: "1 High St,Town,Region" puts "1 High St" in the
	 * first line and "Town" in the city. A line needs at least one comma.
	 */
	private void refreshAddresses() {
		if (addresses != null && addresses.length != 0) {
			String[] rowData = addresses[selectedAddressPos].split(",");
			firstLineLbl.setText(rowData[0]);
			cityLbl.setText(rowData[1]);
		}
	}

	/**
	 * params[0] is the mode string ("country", "title" or "address") and params[1] is the chosen
	 * index as an Integer. Each mode updates its index and then refreshes the matching view.
	 */
	@Override
	public void onDialogComplete(Object... params) {
		String mode = (String) params[0];
		if (mode.equals("country")) {
			selectedCountryPos = (Integer) params[1];
			refreshCountryLabel();
		}
		if (mode.equals("title")) {
			selectedTitle = (Integer) params[1];
			refreshTitle();
		}
		if (mode.equals("address")) {
			selectedAddressPos = (Integer) params[1];
			refreshAddresses();
		}
	}

	/**
	 * The param is ignored; the results are read from InitialDataParser. The dialog opens at the
	 * current selectedAddressPos, and the literal 1 is Toast.LENGTH_LONG.
	 */
	@Override
	public void onDataLoaded(Object param) {
		addresses = InitialDataParser.getPostCodeLookUp();
		if (addresses != null && addresses.length > 0) {
			PostCodeAdressesDialog dialog = new PostCodeAdressesDialog(
					getActivity(), this, selectedAddressPos);
			dialog.show(getChildFragmentManager().beginTransaction(),
					"postCodeAddressDialog");
		} else {
			Toast.makeText(getActivity(),
					"Can't find address for given postcode.", 1).show();
		}
	}

	/**
	 * The "errorDialog" tag limits this screen to one error dialog at a time. A response
	 * containing "message" is parsed as Data_Error JSON. Otherwise a Data_Error is built with one
	 * empty additional entry and a message chosen by network availability.
	 */
	@Override
	public void onDataLoadFailed(Object param) {
		if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String) param;
			Data_Error errorData;
			Gson gson = new Gson();

			if (content != null && content.contains("message")) {
				errorData = gson.fromJson((String) param, Data_Error.class);
			} else {
				errorData = new Data_Error();
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();

				if (Consts.isNetworkAvailable(getActivity()
						.getApplicationContext())) {
					errorData.setMessage("An error occured.\n"
							+ "Please try again.");
				} else
					errorData
							.setMessage("You are not connected to the internet, please try again later!");
			}
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(),
					errorData, null);
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ft.add(dialog, "errorDialog");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * The pDialog reference stops a second progress dialog from opening while one is showing. It
	 * cannot be cancelled, and commitAllowingStateLoss lets it be added even after state is saved.
	 */
	@Override
	public void onDataLoadStart() {
		if (pDialog == null) {

			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Nulling the reference lets the next lookup open a new progress dialog.
	 */
	@Override
	public void onDataLoadFinished() {
		if (pDialog != null) {
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}

	/**
	 * Sends an analytics screen view named "Contact details" on every start, when a tracker
	 * instance is available.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if (et != null) {
			et.set("&cd", "Contact details");
			et.send(MapBuilder.createAppView().build());
		}
	}

}
