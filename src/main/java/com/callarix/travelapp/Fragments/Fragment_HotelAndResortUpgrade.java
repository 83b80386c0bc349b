/*
 * Lets the user change the room type and board basis of an already chosen holiday hotel, then
 * moves on to passenger entry or a price summary. onCreate pulls shared search, booking, selection
 * and quote state from InitialDataParser. onCreateView fills the fixed labels and calls
 * refreshLists, or first loads board types asynchronously. Each row click writes the new choice
 * into selectedRoomData and bookingData, rebuilds both lists and requests a new quote. The
 * InitialDataParser callbacks (onDataLoadStart, onDataLoaded, onDataLoadFailed,
 * onDataLoadFinished) show progress, apply board types and quotes, or show an error dialog.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BoardType;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_HotelDetails;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

/**
 * Acts as its own OnClickListener for the back, next, price summary and errata tick views, and as
 * the OnDataLoadedListener passed to InitialDataParser loads, so async results arrive in
 * onDataLoaded with a string tag.
 */
public class Fragment_HotelAndResortUpgrade extends Fragment implements OnDataLoadedListener, OnClickListener {
	private final String TAG = Fragment_HotelAndResortUpgrade.class.getSimpleName();

	/**
	 * Set in onAttach; stays null if the host activity is not an Activity_SearchResult, because
	 * the cast failure is only printed.
	 */
	private Activity_SearchResult parentActivity;

	private int selectedHotelposition;
	/**
	 * refreshLists uses this id for room descriptions, while prices and holiday lookups use
	 * selectedRoomData.getHotelId().
	 */
	private int selectedHotelId;

	private Data_SearchResultData searchResult;
	private Data_SelectedRoomDatas selectedRoomData;
	private Data_Booking bookingData;
	private Data_HotelDetails hotelDetails;

	private Button nextBtn;

	private TextView totalPriceLbl;
	private FrameLayout nextBtnContainer;

	private TextView transferLbl;
	private TextView baggageLbl;

	private LinearLayout boardBasisList;

	private Data_BoardType[] boardTypes;

	private ArrayList<String> roomdescriptions;

	/**
	 * boards and prices are parallel arrays indexed by board position; roomPrices is indexed by
	 * room option position, in step with roomdescriptions.
	 */
	private String[] boards, prices, roomPrices;

	private View backBtn;
	/**
	 * selectedRoom indexes the hotel's room options; selectedBoard indexes the holiday costs of
	 * that room option, so a room change resets it to 0.
	 */
	private int selectedRoom = 0, selectedBoard = 0;

	private Data_QuoteResponse quoteResponse;
	private float basePrice, boardPrice = 0, roomPrice = 0, totalPrice;

	private MyProgressDialog pDialog;

	private LinearLayout priceSummaryBtn;

	private Data_SearchData searchData;

	/**
	 * Set when the quote is missing or below 1 and after every selection change; refreshLists
	 * clears it when it starts a quote load.
	 */
	private boolean shouldReloadTotalPrice = false;
	private LinearLayout errataContainer;
	private FrameLayout errataTickBtn;
	private ImageView errataTickIcon, baggageLblTick;
	private TextView errataTitle;
	private TextView errataContent;
	private LinearLayout errataContentContainer;

	/**
	 * Mirrors the errata tick so a recreated view of the same instance shows it again.
	 */
	private boolean isTickChecked;
	private ScrollView scrollView;

	private LinearLayout errataTitleBtn;

	private LinearLayout roomTypeList;

	@Override
	public void onAttach(Activity activity) {
		try {
			parentActivity = (Activity_SearchResult) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Locks this screen to portrait while attached.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		Activity_SearchResult.selectedFragment = 102;
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All shared state is read before any view exists; onCreateView and refreshLists
		// dereference selectedRoomData and searchResult without null checks.
		searchResult = InitialDataParser.getSearchResult();
		hotelDetails = InitialDataParser.getHotelDetails();
		bookingData = InitialDataParser.getBookingData();
		quoteResponse = InitialDataParser.getQuoteResponse();
		// A quote whose total is, for example, 0.50 counts as missing, so the first refreshLists
		// requests a fresh quote.
		shouldReloadTotalPrice = quoteResponse == null || quoteResponse.getQuotedPrice() == null
				|| quoteResponse.getQuotedPrice().getTotalPrice() < 1;

		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		selectedRoom = selectedRoomData.getSelectedRoomPosition();
		selectedBoard = selectedRoomData.getselectedBoardPosition();

		searchData = InitialDataParser.getSearchData();

		// A restored selectedRoom overrides the position read from selectedRoomData above;
		// selectedBoard is not saved, so it keeps the selectedRoomData value.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("selectedHotelposition"))
				selectedHotelposition = savedInstanceState.getInt("selectedHotelposition", 0);
			if (savedInstanceState.containsKey("selectedHotelId"))
				selectedHotelId = savedInstanceState.getInt("selectedHotelId", 0);
			if (savedInstanceState.containsKey("selectedRoom"))
				selectedRoom = savedInstanceState.getInt("selectedRoom", 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read after onCreate, so they win over saved state for the hotel position
		// and id.
		if (getArguments() != null) {
			Bundle args = getArguments();
			if (args.containsKey("selectedHotelposition"))
				selectedHotelposition = args.getInt("selectedHotelposition");
			if (args.containsKey("selectedHotelId"))
				selectedHotelId = args.getInt("selectedHotelId");
		}

		View view = inflater.inflate(R.layout.hotel_and_resort_upgrade, null, false);

		Typeface tftitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");

		TextView pagetitle = (TextView) view.findViewById(R.id.hotel_and_resort_lbl);
		pagetitle.setTypeface(tftitle);

		TextView priceSummaryTitle = (TextView) view.findViewById(R.id.price_summary_title_lbl);
		priceSummaryTitle.setTypeface(tftitle);

		// ERRATA //

		scrollView = (ScrollView) view.findViewById(R.id.har_scrollView);

		errataContainer = (LinearLayout) view.findViewById(R.id.har_errata_container);

		errataTickBtn = (FrameLayout) view.findViewById(R.id.har_errata_confirm_tickBtn);
		errataTickIcon = (ImageView) view.findViewById(R.id.har_errata_confirm_tick);
		errataTitle = (TextView) view.findViewById(R.id.har_errata_title);
		errataContent = (TextView) view.findViewById(R.id.har_errata_content);
		errataContentContainer = (LinearLayout) view.findViewById(R.id.har_errata_content_container);
		errataTitleBtn = (LinearLayout) view.findViewById(R.id.har_errata_title_Btn);

		errataTickBtn.setOnClickListener(this);

		nextBtnContainer = (FrameLayout) view.findViewById(R.id.har_nextBtnContainer);

		// The field survives while the instance lives, for example on the back stack, so the tick
		// is restored here.
		if (isTickChecked)
			errataTickIcon.setVisibility(View.VISIBLE);

		boardBasisList = (LinearLayout) view.findViewById(R.id.board_basis_list);
		roomTypeList = (LinearLayout) view.findViewById(R.id.room_type_list);

		nextBtn = (Button) view.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// Enabled later, either when a quote arrives or when refreshLists finds no reload pending.
		nextBtn.setEnabled(false);

		totalPriceLbl = (TextView) view.findViewById(R.id.price_summary_lbl);

		baggageLbl = (TextView) view.findViewById(R.id.har_baggageLbl);
		// Runs after the errata views are found, because it writes into errataContainer and
		// errataContent.
		refreshErrata();

		// The holiday is looked up by the selected hotel id inside the search result; its baggage
		// flag picks between the two allowance texts.
		if (Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult).isBaggageIncluded())
			baggageLbl.setText("22Kg Baggage Allowance Included");
		else
			baggageLbl.setText("10Kg Hand Luggage Included");

		transferLbl = (TextView) view.findViewById(R.id.har_transferLbl);

		ImageView transferTickIcon = (ImageView) view.findViewById(R.id.har_transferTick);

		String transfers = Consts.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult)
				.getIncludedTransfer();

		// The check ignores case, so any casing of "not included" hides the transfer tick.
		if (transfers.equalsIgnoreCase("not included"))
			transferTickIcon.setVisibility(View.GONE);

		transferLbl.setText("Transfers: " + transfers);
		InitialDataParser.getSearchData().getAllAdultsNum();
		getChildNumAboveMaxChildAge();

		basePrice = selectedRoomData.getBaseFullPrice();

		backBtn = view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		// With no quote the label reads £0.00 until refreshTotalPrice replaces it.
		if (quoteResponse == null || quoteResponse.getQuotedPrice() == null)
			totalPrice = 0;
		else
			totalPrice = quoteResponse.getQuotedPrice().getTotalPrice();
		totalPriceLbl.setText("£" + String.format("%.2f", totalPrice));

		priceSummaryBtn = (LinearLayout) view.findViewById(R.id.price_summary_btn);
		priceSummaryBtn.setOnClickListener(this);

		boardTypes = InitialDataParser.getBoardTypes();

		// Board types are cached in InitialDataParser. If absent, the async load reaches
		// onDataLoaded("boardTypes"), which calls refreshLists; otherwise the lists are built at
		// once.
		if (boardTypes == null)
			InitialDataParser.loadBoardTypes(getActivity().getApplicationContext(), this, true);
		else
			refreshLists();

		return view;
	}

	/**
	 * Joins all errata lines, each followed by a blank line, so ["A","B"] becomes "A\n\nB\n\n"; a
	 * null or empty errata array hides the whole container.
	 */
	private void refreshErrata() {
		if (quoteResponse != null && quoteResponse.getErrata() != null && quoteResponse.getErrata().length != 0) {
			errataContainer.setVisibility(View.VISIBLE);
			String content = "";
			for (String s : quoteResponse.getErrata()) {
				content += s + "\n\n";
			}
			errataContent.setText(content);
		} else
			errataContainer.setVisibility(View.GONE);

	}

	/**
	 * Counts children of every searched room whose age is at least the hotel's maximum child age;
	 * with maximum 12 and ages 5, 12 and 14 the result is 2. It returns 0 when hotelDetails is
	 * null.
	 */
	private int getChildNumAboveMaxChildAge() {
		int result = 0;

		if (hotelDetails != null) {
			int childMaxAge = hotelDetails.getChildAge().getMax();

			Data_SearchData searchData = InitialDataParser.getSearchData();

			ArrayList<Data_RoomsData> roomsdata = searchData.getRoomsData();

			ArrayList<Data_ChildrenData> childrendata;

			for (int i = 0; i < roomsdata.size(); i++) {
				childrendata = roomsdata.get(i).getChildrenData();
				for (int j = 0; j < childrendata.size(); j++) {
					if (childrendata.get(j).getAge() >= childMaxAge)
						result++;
				}
			}
		}
		return result;
	}

	/**
	 * Rebuilds the room list and the board list from scratch for the current selection and stores
	 * the chosen board, board code and description in selectedRoomData. It then either starts a
	 * quote load or enables the next button.
	 */
	private void refreshLists() {
		roomTypeList.removeAllViews();

		roomdescriptions = Consts.getRoomDescriptionsForAccomodationId(selectedHotelId, searchResult);

		roomPrices = Consts.getPricesForRoomTypes(selectedRoomData.getHotelId(), selectedRoomData, searchResult);

		// Row count follows roomPrices, so roomdescriptions must have at least as many entries.
		for (int i = 0; i < roomPrices.length; i++) {
			final FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater().inflate(
					R.layout.hotel_upgrades_list_item, null, false);

			TextView title = (TextView) layout.findViewById(R.id.hu_title_lbl);
			TextView price = (TextView) layout.findViewById(R.id.hu_price_lbl);
			ImageView icon = (ImageView) layout.findViewById(R.id.hu_tick_icon);
			TextView id = (TextView) layout.findViewById(R.id.hu_id);
			TextView sign = (TextView) layout.findViewById(R.id.hu_signum);
			// The hidden id view holds the row index, which the click handlers parse back into a
			// position.
			id.setText(Integer.toString(i));
			title.setText(roomdescriptions.get(i));
			// Commas become dots so decimal-comma strings parse: "12,50" gives 12.5.
			float p = Float.valueOf(roomPrices[i].replace(",", "."));

			// Sign and magnitude are shown separately: -12.5 shows "-" and "12.50".
			if (p < 0)
				sign.setText("-");
			else
				sign.setText("+");

			price.setText(String.format("%.2f", Math.abs(p)));

			TextView fontSign = (TextView) layout.findViewById(R.id.hu_fontSign);

			// A zero difference hides the sign; on the selected row the amount and currency sign
			// are hidden too, leaving only the tick.
			if (p == 0) {
				sign.setVisibility(View.INVISIBLE);
				if (selectedRoom == i) {
					price.setVisibility(View.INVISIBLE);
					fontSign.setVisibility(View.INVISIBLE);
				}
			} else {
				sign.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				fontSign.setVisibility(View.VISIBLE);
			}

			if (selectedRoom == i)
				icon.setVisibility(View.VISIBLE);
			else
				icon.setVisibility(View.INVISIBLE);

			if (i == roomPrices.length - 1) {
				layout.findViewById(R.id.hu_underline).setVisibility(View.GONE);
			}

			// Rows become clickable only when at least two options exist.
			if (roomPrices.length > 1)
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A room change resets the board to position 0, because the new room
						// option has its own list of holiday costs.
						selectedRoom = Integer
								.valueOf(((TextView) v.findViewById(R.id.hu_id)).getText().toString());

						selectedRoomData.setSelectedRoomPosition(selectedRoom);

						selectedBoard = 0;
						selectedRoomData.setselectedBoardPosition(selectedBoard);

						int roomindex;
						// Every booking room gets the board code of the new room option's first
						// holiday cost.
						for (roomindex = 0; roomindex < bookingData.getAccomodation().getRooms().length; roomindex++) {
							bookingData
									.getAccomodation()
									.getRooms()[roomindex]
									.setBoardCode(Consts
											.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult)
											.getRoomOptions()[selectedRoomData.getSelectedRoomPosition()]
											.getHolidayCosts()[selectedBoard].getBoardCode());
						}

						// basePrice takes the full cost of the chosen room and board; the
						// per-person cost goes to setBasePrice.
						basePrice = Consts
								.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult)[selectedRoom]
								.getHolidayCosts()[selectedBoard].getCost();

						selectedRoomData.setBaseFullPrice(basePrice);
						selectedRoomData.setBasePrice(Consts.findHolidayRoomOptionsByAccomId(
								selectedRoomData.getHotelId(), searchResult)[selectedRoom].getHolidayCosts()[selectedBoard]
								.getPerPersonCost());

						Data_SearchResultHolidaysRoomOptions[] roomoptions = Consts
								.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult);

						// One id per room entry of the chosen option, before quantities are
						// expanded.
						int[] roomids = new int[roomoptions[selectedRoomData.getSelectedRoomPosition()].getRooms().length];
						for (roomindex = 0; roomindex < roomoptions[selectedRoomData.getSelectedRoomPosition()]
								.getRooms().length; roomindex++) {
							roomids[roomindex] = roomoptions[selectedRoomData.getSelectedRoomPosition()].getRooms()[roomindex]
									.getRoomId();
						}
						selectedRoomData.setRoomId(roomids);

						selectedRoomData.setLowestPrice(Consts.getSmallestPriceInHolidayCost(roomoptions,
								selectedRoomData.getRoomId()));

						selectedRoomData.setLowestPricePerPerson(Consts.getSmallestPricePerPersonInHolidayCost(
								roomoptions, selectedRoomData.getRoomId()));

						// One booking room entry per room unit, repeated by quantity
						int[] bookingroomids = new int[bookingData.getAccomodation().getRooms().length];
						// Room entries {id 7, quantity 2} and {id 9, quantity 1} give [7, 7, 9].
						// The total quantity must not exceed the number of booking rooms, since
						// the array is sized by booking rooms.
						int index = 0;
						for (int i = 0; i < roomoptions[selectedRoom].getRooms().length; i++) {
							for (roomindex = 0; roomindex < roomoptions[selectedRoom].getRooms()[i].getQuantity(); roomindex++) {
								bookingroomids[index] = roomoptions[selectedRoom].getRooms()[i].getRoomId();
								index++;
							}
						}

						for (roomindex = 0; roomindex < bookingData.getAccomodation().getRooms().length; roomindex++) {
							bookingData.getAccomodation().getRooms()[roomindex].setRoomId(bookingroomids[roomindex]);
						}

						LinearLayout parent = (LinearLayout) v.getParent();

						FrameLayout sibling;
						for (roomindex = 0; roomindex < parent.getChildCount(); roomindex++) {
							sibling = (FrameLayout) parent.getChildAt(roomindex);
							if (Integer.valueOf(((TextView) sibling.findViewById(R.id.hu_id)).getText().toString()) == selectedBoard)
								sibling.findViewById(R.id.hu_tick_icon).setVisibility(View.VISIBLE);
							else
								sibling.findViewById(R.id.hu_tick_icon).setVisibility(View.INVISIBLE);
						}
						// With the flag set, the rebuild below also requests a fresh quote for the
						// new room.
						shouldReloadTotalPrice = true;
						refreshLists();

					}
				});

			roomTypeList.addView(layout);
		}

		// BOARD BASIS //

		boards = Consts.getBoardTypesForRoomIds(selectedRoomData.getRoomId(), searchResult);

		prices = Consts.getPriceDifferencesForBoardTypes(selectedRoomData.getHotelId(),
				selectedRoomData.getBaseFullPrice(), searchResult);

		boardBasisList.removeAllViews();

		// Row count follows prices; boards must be at least as long.
		for (int i = 0; i < prices.length; i++) {
			final FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater().inflate(
					R.layout.hotel_upgrades_list_item, null, false);

			TextView title = (TextView) layout.findViewById(R.id.hu_title_lbl);
			TextView price = (TextView) layout.findViewById(R.id.hu_price_lbl);
			TextView id = (TextView) layout.findViewById(R.id.hu_id);
			id.setText(Integer.toString(i));

			ImageView icon = (ImageView) layout.findViewById(R.id.hu_tick_icon);

			TextView sign = (TextView) layout.findViewById(R.id.hu_signum);

			title.setText(boards[i]);
			float p = Float.valueOf(prices[i].replace(",", "."));

			if (p < 0)
				sign.setText("-");
			else
				sign.setText("+");

			price.setText(String.format("%.2f", Math.abs(p)));

			TextView fontSign = (TextView) layout.findViewById(R.id.hu_fontSign);

			if (p == 0) {
				sign.setVisibility(View.INVISIBLE);
				if (selectedBoard == i) {
					price.setVisibility(View.INVISIBLE);
					fontSign.setVisibility(View.INVISIBLE);
				}
			} else {
				sign.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				fontSign.setVisibility(View.VISIBLE);
			}

			if (selectedBoard == i)
				icon.setVisibility(View.VISIBLE);
			else
				icon.setVisibility(View.INVISIBLE);

			if (i == boards.length - 1) {
				layout.findViewById(R.id.hu_underline).setVisibility(View.GONE);
			}

			if (prices.length > 1)
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A board change keeps the room option and only moves the holiday cost
						// index.
						selectedBoard = Integer.valueOf(((TextView) v.findViewById(R.id.hu_id)).getText()
								.toString());

						selectedRoomData.setselectedBoardPosition(selectedBoard);

						basePrice = Consts
								.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult)[selectedRoom]
								.getHolidayCosts()[selectedBoard].getCost();

						selectedRoomData.setBaseFullPrice(basePrice);
						selectedRoomData.setBasePrice(Consts.findHolidayRoomOptionsByAccomId(
								selectedRoomData.getHotelId(), searchResult)[selectedRoom].getHolidayCosts()[selectedBoard]
								.getPerPersonCost());

						int roomindex;
						// The new board code is copied to every booking room, using the room
						// position stored in selectedRoomData.
						for (roomindex = 0; roomindex < bookingData.getAccomodation().getRooms().length; roomindex++) {
							bookingData
									.getAccomodation()
									.getRooms()[roomindex]
									.setBoardCode(Consts
											.findHolidayByAccomodationId(selectedRoomData.getHotelId(), searchResult)
											.getRoomOptions()[selectedRoomData.getSelectedRoomPosition()]
											.getHolidayCosts()[selectedBoard].getBoardCode());
						}

						LinearLayout parent = (LinearLayout) v.getParent();
						FrameLayout sibling;
						for (roomindex = 0; roomindex < parent.getChildCount(); roomindex++) {
							sibling = (FrameLayout) parent.getChildAt(roomindex);
							if (Integer.valueOf(((TextView) sibling.findViewById(R.id.hu_id)).getText().toString()) == selectedBoard)
								sibling.findViewById(R.id.hu_tick_icon).setVisibility(View.VISIBLE);
							else
								sibling.findViewById(R.id.hu_tick_icon).setVisibility(View.INVISIBLE);
						}

						// Rebuilding re-renders the signs and amounts relative to the new base
						// price and requests a new quote.
						shouldReloadTotalPrice = true;
						refreshLists();
					}
				});

			boardBasisList.addView(layout);
		}

		// selectedBoard must be a valid index into both boards and the chosen room option's
		// holiday costs.
		selectedRoomData.setBoardType(boards[selectedBoard]);

		selectedRoomData.setBoardCode(Consts
				.findHolidayRoomOptionsByAccomId(selectedRoomData.getHotelId(), searchResult)[selectedRoom]
				.getHolidayCosts()[selectedBoard].getBoardCode());

		selectedRoomData.setDescription(roomdescriptions.get(selectedRoom));

		// With a reload pending, the next button stays disabled until onDataLoaded("quote").
		// Otherwise it is enabled at once and any promo code is cleared from the booking.
		if (shouldReloadTotalPrice) {
			shouldReloadTotalPrice = false;
			InitialDataParser.loadQuoteData(getActivity().getApplicationContext(), this, true);
		} else {
			if (errataTickIcon.getVisibility() == View.VISIBLE)
				nextBtnContainer.setVisibility(View.VISIBLE);

			nextBtn.setEnabled(true);
			bookingData.setPromoCode(null);
		}
	}

	/**
	 * Shows the total from quoteResponse, so it must follow an assignment of a quote that has a
	 * price. The comma replacement keeps a dot in locales that format 1234.5 as "1234,50".
	 */
	private void refreshTotalPrice() {
		prices[selectedBoard].replace(",", ".");
		totalPrice = quoteResponse.getQuotedPrice().getTotalPrice();
		String formatedprice = String.format("%.2f", totalPrice);
		totalPriceLbl.setText("£" + formatedprice.replace(",", "."));
	}

	/**
	 * Fails only when the quote has errata that are not ticked. It marks the errata box with the
	 * error background and posts a scroll to the bottom, so the scroll runs after the current
	 * layout pass.
	 */
	private boolean validateForm() {
		boolean result = true;

		// quoteResponse must be non-null here; it is set in onCreate or by a quote callback.
		if (quoteResponse.getErrata() != null && quoteResponse.getErrata().length > 0) {
			if (errataTickIcon.getVisibility() != View.VISIBLE) {
				errataContainer.setBackgroundResource(R.drawable.input_field_error_bg);
				result = false;
			} else
				errataContainer.setBackgroundResource(R.drawable.input_field_bg);
		}

		if (!result)
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		return result;
	}

	/**
	 * Only the hotel position, hotel id and room position are saved; the board position lives in
	 * selectedRoomData.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectedHotelposition", selectedHotelposition);
		outState.putInt("selectedHotelId", selectedHotelId);
		outState.putInt("selectedRoom", selectedRoom);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataLoaded(Object param) {
		if (((String) param).equals("boardTypes")) {
			boardTypes = InitialDataParser.getBoardTypes();
			refreshLists();
		}

		if (((String) param).equals("quote")) {
			quoteResponse = InitialDataParser.getQuoteResponse();
			// The full price is taken from the booking data's quoted price, alongside the quote
			// stored above.
			selectedRoomData.setFullPrice(bookingData.getQuotedPrice().getTotalPrice());
			nextBtn.setEnabled(true);

			refreshTotalPrice();
			refreshErrata();
		}
	}

	@Override
	public void onDataLoadFailed(Object param) {
		if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
			Data_Error errorData;

			String content = (String) param;
			Gson gson = new Gson();

			if (content == null) {
				errorData = new Data_Error();
				errorData.setMessage("SSL authentication failed.");
			} else if (content.contains("message")) {
				try {
					errorData = gson.fromJson(content, Data_Error.class);
				} catch (Exception e) {
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			} else {
				errorData = new Data_Error();
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				if (Consts.isNetworkAvailable(getActivity().getApplicationContext()))
					errorData.setMessage("An error occured.\nPlease try again.");
				else
					errorData.setMessage("You are not connected to the internet, please try again later!");
			}

			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, new OnDialogCompleteListener() {

				@Override
				public void onDialogComplete(Object... params) {
					// Closing the dialog pops back to the "searchResult" entry, removing the
					// screens above it but keeping that entry.
					getActivity().getSupportFragmentManager().popBackStack("searchResult", 0);
				}

			});
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			dialog.setCancelable(false);
			ft.add(dialog, "errorDialog");
			// Allowing state loss lets the dialog be added even if the callback arrives after the
			// state was saved.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		// Separate checks compare the clicked view by identity, so each branch handles one view.
		if (v == backBtn)
			getFragmentManager().popBackStack();

		// The tick toggles the next button directly and keeps isTickChecked in step for view
		// recreation.
		if (v == errataTickBtn) {
			if (errataTickIcon.getVisibility() == View.VISIBLE) {
				errataTickIcon.setVisibility(View.INVISIBLE);
				nextBtn.setEnabled(false);
				isTickChecked = false;
			} else {
				isTickChecked = true;
				nextBtn.setEnabled(true);
				errataTickIcon.setVisibility(View.VISIBLE);
			}
		}

		if (v == nextBtn) {
			// Passenger entry replaces this screen and is pushed on the back stack, so back
			// returns here.
			if (validateForm()) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment fragment = new Fragment_Passengers();
				ft.addToBackStack("passengers");
				ft.replace(R.id.content_frame, fragment).commit();
			}
		}

		if (v == priceSummaryBtn) {
			Fragment fragment = new Fragment_PriceSummary();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("priceSummary");
			ft.replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public void onDataLoadStart() {
		// A single progress dialog is shown per load. onDataLoadFinished dismisses it and resets
		// the field, so the next load shows a new one.
		if (pDialog == null) {
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (ft != null) {
				ft.add(pDialog, "progressDialog");
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen as an app view named "Hotel Upgrades" each time the fragment starts.
		EasyTracker mTracker = EasyTracker.getInstance(getActivity());
		if (mTracker != null) {
			mTracker.set("&cd", "Hotel Upgrades");
			mTracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	public void onDataLoadFinished() {
		if (pDialog != null) {
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
}
