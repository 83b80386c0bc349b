/*
 * Collects the card details and the choice between paying a deposit or the full price for a
 * booking, writing them into booking, room and search objects obtained from InitialDataParser.
 * onCreate fetches those objects and restores any card type already stored, onCreateView binds the
 * views and fills the labels, and onResume reapplies the deposit choice, reloads card charges and
 * fetches a banner image. Network loads go through InitialDataParser with this fragment as the
 * OnDataLoadedListener, and picker dialogs report back through onDialogComplete, keyed by a mode
 * string. The Next button validates the form, copies the fields into the card detail and opens the
 * price summary; a static flag then makes onResume clear the card number, security code and
 * validity years when the user comes back.
 */
package com.callarix.travelapp.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BookPaymentDetail;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_CardCharges;
import com.callarix.travelapp.Datas.Data_CardType;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.CardTypesDialog;
import com.callarix.travelapp.Dialogs.CardValidDateDialog;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;

public class Fragment_PaymentDetails extends Fragment implements View.OnClickListener,OnDialogCompleteListener, OnDataLoadedListener {

	/**
	 * view is the inflated root; hideVirtualKeyboard uses its window token.
	 */
	private View view,backBtn;
	// Picasso holds its target only weakly, so the banner's target is kept here while it loads.
	private Target bannerTarget;
	private TextView pageTitleLbl,priceSummaryTitleLbl,priceSummaryPriceLbl,cardTypePrice,cardTypeLbl,validFromLbl,validToLbl;
	private Button promoActivateBtn, nextBtn;
	private LinearLayout depositList,priceSummaryBtn;
	private FrameLayout cardTypeBtn,validFromBtn,validToBtn;
	private EditText promoCodeField, nameOnCardLbl, cardNumberLbl,issueNumberLbl,securityCode;
	/**
	 * Card types are read from InitialDataParser; selectedCard is an index into this array, not a
	 * card id.
	 */
	private Data_CardType cardTypes[];
	private Data_Booking bookingData;
	private Data_QuoteResponse quoteResponse;
	private Data_SelectedRoomDatas selectedRoomData;
	private Data_CardCharges cardCharges[];
	private Data_SearchData searchData;
	private ImageView promoActiveTick,infoIcon;
	/**
	 * Card type id taken from the booking in onCreate, -1 when none is stored; only used to work
	 * out selectedCard.
	 */
	private int cardid;
	/**
	 * Position in cardTypes, -1 meaning no card chosen; validateForm rejects -1, which lets Next
	 * read cardTypes[selectedCard].
	 */
	private int selectedCard;
	/**
	 * Amount chosen for payment: the deposit amount, the full total, or a value returned by the
	 * "customDeposit" dialog mode.
	 */
	private float customDeposit;
	/**
	 * 0 means pay deposit and 1 means pay full price, matching the row index in refreshDeposits so
	 * the tick lands on the chosen row.
	 */
	private int selectedDepositPayment;
	/**
	 * Non-null only while a progress dialog is showing, so overlapping loads share one dialog.
	 */
	private MyProgressDialog pDialog;
	/**
	 * Static, so shared by every instance of this fragment; Next sets it and the price summary
	 * button clears it, and onResume reads it.
	 */
	private static boolean wasNextPressed;
	private RelativeLayout bannerImageContainer;
	private ProgressBar bannerPb;
	private final String TAG = "Fragment_PaymentDetails";
	private String validationErrorMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    //GET DATAS INSTANCES
		cardid = -1;
		// Setters called on these objects later in the fragment change them in place; nothing here
		// makes copies.
		cardTypes = InitialDataParser.getCardTypes();
		bookingData = InitialDataParser.getBookingData();
		quoteResponse = InitialDataParser.getQuoteResponse();
		selectedRoomData = InitialDataParser.getSelectedRoomDatas();
		cardCharges = InitialDataParser.getCardCharges();
		searchData = InitialDataParser.getSearchData();
		selectedDepositPayment = 0;
		wasNextPressed = false;
		new Gson();
		// Every later method calls getPaymentDeatails() without a null check, so an empty detail
		// object is created first.
		if (bookingData.getPaymentDeatails() == null) {
			bookingData.setPaymentDeatails(new Data_BookPaymentDetail());
		}
		
		// customDeposit starts as the quoted deposit only when the booking is already marked as a
		// deposit payment, otherwise 0.
		if (bookingData.getPaymentDeatails().isDepositPayment()) {
			customDeposit = quoteResponse.getDepositPayment().getDepositAmount();
		}else {customDeposit = 0;}
		// An empty id means no card was stored; a non-empty id must be numeric or Integer.valueOf
		// throws NumberFormatException.
		if (!bookingData.getPaymentDeatails().getPaymentCardDetail().getCardTypeId().equals("")) {
			cardid = Integer.valueOf(bookingData.getPaymentDeatails().getPaymentCardDetail().getCardTypeId());
		}
		// Example: card types with ids 3, 7 and 9 and a stored id "7" give cardid 7 and
		// selectedCard 1; an unmatched id gives -1.
		selectedCard = findCardPositionById(cardid);
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		//LOAD FRAGMENT LAYOUT
		view = inflater.inflate(R.layout.payment_details_layout, null, false);
		
		bannerImageContainer = (RelativeLayout) view.findViewById(R.id.bannerImageContainer);
		bannerPb = (ProgressBar) view.findViewById(R.id.bannerPb);
		// The spinner stays hidden until Picasso calls onPrepareLoad for the banner.
		bannerPb.setVisibility(View.GONE);
		
		//INITIALISE PAGE TITLE LABEL
		backBtn = (View) view.findViewById(R.id.paydet_backBtn);
		backBtn.setOnClickListener(this);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
		pageTitleLbl = (TextView) view.findViewById(R.id.paydet_title_lbl);
		pageTitleLbl.setTypeface(tf);
		priceSummaryBtn = (LinearLayout) view.findViewById(R.id.paydet_price_summary_btn);
		priceSummaryBtn.setOnClickListener(this);
		priceSummaryTitleLbl = (TextView)view.findViewById(R.id.paydet_price_summary_title_lbl);
		priceSummaryTitleLbl.setTypeface(tf);
		priceSummaryPriceLbl = (TextView)view.findViewById(R.id.paydet_price_summary_lbl);
		promoActiveTick = (ImageView)view.findViewById(R.id.paydet_promoTickIckon);
		if (selectedRoomData.isPromoCodeActivated()) {promoActiveTick.setVisibility(View.VISIBLE);} else {promoActiveTick.setVisibility(View.GONE);}
		promoActivateBtn = (Button)view.findViewById(R.id.paydet_activateBtn);
		promoActivateBtn.setOnClickListener(this);
		cardTypeBtn = (FrameLayout) view.findViewById(R.id.paydet_cardTypeBtn);
		cardTypeBtn.setOnClickListener(this);
		validFromBtn = (FrameLayout)view.findViewById(R.id.paydet_validFromDateBtn);
		validFromBtn.setOnClickListener(this);
		validToBtn = (FrameLayout)view.findViewById(R.id.paydet_validToDateBtn);
		validToBtn.setOnClickListener(this);
		depositList = (LinearLayout)view.findViewById(R.id.paydet_depositList_list);
		cardTypePrice = (TextView)view.findViewById(R.id.paydet_cardTypePriceLbl);
		validFromLbl = (TextView)view.findViewById(R.id.paydet_validFromDateBtnLbl);
		validToLbl = (TextView)view.findViewById(R.id.paydet_validToDateBtnlbl);
		cardTypeLbl = (TextView)view.findViewById(R.id.paydet_cardType_lbl);
		
		promoCodeField = (EditText)view.findViewById(R.id.paydet_promoCode);
		nameOnCardLbl = (EditText)view.findViewById(R.id.paydet_nameOnCardLbl);
		cardNumberLbl = (EditText)view.findViewById(R.id.paydet_cardNumberLbl);
		issueNumberLbl = (EditText)view.findViewById(R.id.paydet_issueNumberLbl);
		securityCode = (EditText)view.findViewById(R.id.paydet_securityCodeLbl);
		infoIcon = (ImageView)view.findViewById(R.id.paydet_helpBtn);
		infoIcon.setOnClickListener(this);
		
		nextBtn = (Button)view.findViewById(R.id.paydet_nextBtn);
		nextBtn.setOnClickListener(this);
		
		if (bookingData.getPaymentDeatails().isDepositPayment()) {
			// "%.2f" of 49.5 gives "49.50"; in a locale using a decimal comma it gives "49,50",
			// and the replace turns that back into "49.50".
			bookingData.getPaymentDeatails().setAmount(String.format("%.2f", quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
			InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), this);
		}
		// These refreshes read the views found above, so they must run after all findViewById
		// calls.
		refreshPriceSummaryLbl();
		refreshDeposits();
		refreshValidFromDateLabels();
		refreshValidToDateLabels();
		refreshCardType();
		return view;
	}	
	
	@Override
	public void onResume() {
		// After Next was pressed, coming back clears the card number, security code and both
		// validity years, in the fields and in the booking.
		if (wasNextPressed) {
			if (cardNumberLbl != null) {
				cardNumberLbl.setText("");
				bookingData.getPaymentDeatails().getPaymentCardDetail().setNumber(null);
			}
			if (validFromLbl != null) {
				// Only the year is nulled; the label refresh checks the year, so it falls back to
				// "Date", and validateForm then fails on the expiry until a date is picked again.
				bookingData.getPaymentDeatails().getPaymentCardDetail().setValidFromYear(null);
				refreshValidFromDateLabels();
			}
			if (validToLbl != null) {
				bookingData.getPaymentDeatails().getPaymentCardDetail().setValidToYear(null);
				refreshValidToDateLabels();
			}
			if (securityCode != null) {
				securityCode.setText("");
				bookingData.getPaymentDeatails().getPaymentCardDetail().setCCV(null);
			}
		}
		if (quoteResponse == null) {
			quoteResponse = InitialDataParser.getQuoteResponse();
		}
		// When the quote offers a deposit, the current row choice is reapplied to searchData, the
		// booking flag and the amount.
		if (quoteResponse.getDepositPayment() != null) {
			switch (selectedDepositPayment) {
			case 0:
				searchData.setDepositPayment(true);
				bookingData.getPaymentDeatails().setDepositPayment(true);
				bookingData.getPaymentDeatails().setAmount(String.format("%.2f", quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
				customDeposit = quoteResponse.getDepositPayment().getDepositAmount();
				// This fragment is the listener, so the card charge result comes back through
				// onDataLoaded with mode "cardCharges", which refreshes card type, price and
				// deposit rows.
				InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), this);
				break;
			case 1:
				searchData.setDepositPayment(false);
				bookingData.getPaymentDeatails().setDepositPayment(false);
				bookingData.getPaymentDeatails().setAmount(String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
				customDeposit = bookingData.getQuotedPrice().getTotalPrice();
				InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), this);
				break;
			}
		refreshDeposits();
		} else {
			// With no deposit on offer, the payment is the full quoted total; customDeposit is
			// left as it was.
			searchData.setDepositPayment(false);
			bookingData.getPaymentDeatails().setDepositPayment(false);
			bookingData.getPaymentDeatails().setAmount(String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
			InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), this);
		}
		
		Activity_SearchResult.selectedFragment = 109;
		// The banner is fetched again on every resume.
		loadImage();
		super.onResume();
	}
	
	/**
	 * Loads the banner through Picasso into bannerTarget and adds a new ImageView to
	 * bannerImageContainer once the bitmap arrives.
	 */
	private void loadImage() {
		Date now = new Date();
		// the timestamp parameter keeps the banner from being served from cache
		Picasso.with(getActivity().getApplicationContext()).load("http://www.holidays.example/images/mobile/low-deposit-banner.jpg?t=" + now.getTime()).into(bannerTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				bannerPb.setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
			    int imagewidth = bmp.getWidth();
			    int imageheight = bmp.getHeight();
			    try {
			    	Display display = getActivity().getWindowManager().getDefaultDisplay();
			    	@SuppressWarnings("deprecation")
					int width = display.getWidth();
			        // Scales the bitmap to screen width: a 1080-pixel-wide screen and a 540x200
			        // image give a factor of 2.0 and a height of 400.
			        float newwidth = (float) width/imagewidth;
			        float newheight = newwidth * imageheight;
			        ImageView bannerimage = new ImageView(getActivity());
			        // Width fills the container and height is the scaled height, with FIT_XY
			        // stretching the bitmap to exactly that box.
			        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) newheight);
			        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			        bannerimage.setLayoutParams(lparams);
			        bannerimage.setScaleType(ImageView.ScaleType.FIT_XY);
			        bannerimage.setImageBitmap(bmp);
			        bannerImageContainer.addView(bannerimage);
			    } catch (Exception e) {
			        e.printStackTrace();
				}
				
				bannerPb.setVisibility(View.GONE);
			}

			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// On failure only the spinner is hidden; the container keeps whatever it already
				// holds.
				bannerPb.setVisibility(View.GONE);
				
			}
			
		});
	}
	
	/**
	 * Shows the quoted total with a pound sign, or requests the quote data when the booking has no
	 * quoted price yet; that result arrives in onDataLoaded with mode "quote".
	 */
	private void refreshPriceSummaryLbl() {
		if (bookingData.getQuotedPrice() != null) {
			if (selectedRoomData.getSelectedCard() == null) {
				priceSummaryPriceLbl.setText("£"+ String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
			} else {
				priceSummaryPriceLbl.setText("£"+String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));	
			}			
		} else {InitialDataParser.loadQuoteData(getActivity().getApplicationContext(), this);}
	}
	
	private void refreshDeposits() {
		// Rows are rebuilt from scratch on every call, so repeated refreshes never stack duplicate
		// rows.
		depositList.removeAllViews();
		// Rows are built only when the quote allows a deposit and offers one, whichever of the two
		// is chosen. Otherwise the list is left empty and its visibility is unchanged.
		if (!quoteResponse.isDepositPaymentAllowed() || quoteResponse.getDepositPayment() == null) {
			
		} else {
			depositList.setVisibility(View.VISIBLE);
			TextView title, price, sign;
			View underline;
			// Exactly two rows: index 0 is the deposit and index 1 the full price, matching the
			// values of selectedDepositPayment.
			for (int i = 0; i < 2; i++) {
				FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.hotel_upgrades_list_item, null, false);
				title = (TextView)layout.findViewById(R.id.hu_title_lbl);
				price = (TextView)layout.findViewById(R.id.hu_price_lbl);
				ImageView icon = (ImageView)layout.findViewById(R.id.hu_tick_icon);
				sign = (TextView)layout.findViewById(R.id.hu_signum);
				underline = (View)layout.findViewById(R.id.hu_underline);
				// The sign label of the shared list item layout is hidden for both rows.
				sign.setVisibility(View.GONE);
				switch (i) {
				case 0:
					title.setText("Pay Deposit");
					price.setText(String.format("%.2f", quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Each click stores the choice, the flag in searchData and the amount,
							// reloads card charges and redraws the rows so the tick moves.
							selectedDepositPayment = 0;
							searchData.setDepositPayment(true);
							bookingData.getPaymentDeatails().setAmount(String.format("%.2f", quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
							customDeposit = quoteResponse.getDepositPayment().getDepositAmount();
							InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), Fragment_PaymentDetails.this);
							refreshDeposits();
						}
					});
					break;
				case 1:
					title.setText("Pay Full Price");
					price.setText(String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
					// The last row hides its underline.
					underline.setVisibility(View.GONE);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedDepositPayment = 1;
							searchData.setDepositPayment(false);
							bookingData.getPaymentDeatails().setAmount(String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
							customDeposit = bookingData.getQuotedPrice().getTotalPrice();
							InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), Fragment_PaymentDetails.this);
							refreshDeposits();
						}
					});
					break;
				default:
					break;
				}
				// The tick is made INVISIBLE rather than GONE, so both rows keep the same layout
				// width.
				if (selectedDepositPayment == i) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.INVISIBLE);
				}
				depositList.addView(layout);
			}
		}
	}
	
	/**
	 * Linear search returning the first index whose id matches, or -1 when nothing matches or
	 * cardTypes is null.
	 */
	private int findCardPositionById(int cardid) {
		int result = -1;
		if (cardTypes != null) {
			for (int i = 0; i < cardTypes.length; i++) {
				if (cardTypes[i].getId() == cardid) {
					result = i;
					break;
				}
			}
			return result;
		}
		return result;
	}
	
	private void hideVirtualKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, not else-ifs; each compares the clicked view by identity with a
		// field, so at most one matches.
		if (v == backBtn) {
			// Leaving the screen undoes an active promo code, and restores the stored full price
			// only when it is greater than 0.
			if (selectedRoomData.isPromoCodeActivated()) {
				selectedRoomData.setPromoCodeActivated(false);
				bookingData.setPromoCode(null);
				if (selectedRoomData.getFullPrice() > 0) {		
					quoteResponse.getQuotedPrice().setTotalPrice(selectedRoomData.getFullPrice());
				}
			}
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if (v == priceSummaryBtn) {
			// Opening the summary from this button clears the flag, so coming back does not wipe
			// the card fields.
			wasNextPressed = false;
			Fragment fragment = new Fragment_PriceSummary();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("priceSummary");
			ft.replace(R.id.content_frame, fragment).commit();
			hideVirtualKeyboard();
		}
		if (v == cardTypeBtn) {
			// The dialog receives the current position and returns the new one through
			// onDialogComplete with mode "cardType".
			CardTypesDialog dialog = new CardTypesDialog(getActivity(), this, selectedCard);
			dialog.show(getChildFragmentManager().beginTransaction(), "cardTypesDialog");
		}
		if (v == promoActivateBtn) {
			// trim strips every space, so a field holding only spaces counts as empty and falls
			// through to the error dialog.
			if (trim(promoCodeField.getText().toString()).length() > 0) {
				String fieldValue = trim(promoCodeField.getText().toString());
				bookingData.setPromoCode(fieldValue);
				// The quote reload is answered through onDataLoaded on success or onDataLoadFailed
				// on error.
				InitialDataParser.loadQuoteData(getActivity().getApplicationContext(), this, true);
			} else {
				Data_Error errormsg = new Data_Error();
				String message = "";
				if (trim(promoCodeField.getText().toString()).length() == 0) {
					message = "Please fill the promo code field first!\n";
				}
				errormsg.setMessage(message);
				ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errormsg, null, null, "OK");
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(dialog,"errorDialog");
				ft.commitAllowingStateLoss();
			}
		}
		if (v == validFromBtn) {
			CardValidDateDialog dialog = new CardValidDateDialog(getActivity(), this, -2);
			dialog.show(getChildFragmentManager().beginTransaction(), "validDateDialog");
		}
		if (v == validToBtn) {
			CardValidDateDialog dialog = new CardValidDateDialog(getActivity(), this, 2);
			dialog.show(getChildFragmentManager().beginTransaction(), "validDateDialog");
		}
		// Shows a help message about the security code in the same dialog class used for errors,
		// titled "Information".
		if (v == infoIcon) {
			Data_Error errormsg = new Data_Error();
			errormsg.setMessage("This is the last 3 digits on the back of your card");
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errormsg, null, "Information", null);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog,"errorDialog");
			ft.commitAllowingStateLoss();
		}
		if (v == nextBtn) {
			// validateForm returns true only when no field failed.
			if (validateForm()) {
				wasNextPressed = true;
				// selectedCard is at least 0 here because validateForm rejects -1.
				bookingData.getPaymentDeatails().getPaymentCardDetail().setCardTypeId(Integer.toString(cardTypes[selectedCard].getId()));
				bookingData.getPaymentDeatails().getPaymentCardDetail().setCCV(securityCode.getText().toString());
				bookingData.getPaymentDeatails().getPaymentCardDetail().setHolderName(nameOnCardLbl.getText().toString());
				bookingData.getPaymentDeatails().getPaymentCardDetail().setIssueNumber(issueNumberLbl.getText().toString());
				bookingData.getPaymentDeatails().getPaymentCardDetail().setNumber(cardNumberLbl.getText().toString());
				bookingData.getPaymentDeatails().setCurrencyCode("GBP");
				// The deposit flag is taken from searchData, which the deposit rows and onResume
				// keep up to date.
				bookingData.getPaymentDeatails().setDepositPayment(searchData.isDepositPayment());				
				new Gson();
				Fragment fragment = new Fragment_PriceSummary();
				Bundle args = new Bundle();
				// The price summary gets a "notPopover" argument on this path, unlike the one
				// opened by priceSummaryBtn.
				args.putBoolean("notPopover", true);
				fragment.setArguments(args);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.addToBackStack("priceSummary");
				ft.replace(R.id.content_frame, fragment).commit();
				hideVirtualKeyboard();
			}
		}						
	}
	
	/**
	 * Removes every space character anywhere in the string, not only at the ends: "AB 12 CD"
	 * becomes "AB12CD"; tabs and other whitespace stay.
	 */
	private String trim(String string) {
		return string.replaceAll(" ", "");
	}
	
	/**
	 * Shows the chosen card's description and surcharge and records the charge on the room and
	 * booking data, then always refreshes the price label and deposit rows.
	 */
	private void refreshCardType() {
		Data_CardCharges selectedCharge;
		if (selectedCard > -1) {
			if (cardTypes == null) {
				cardTypes = InitialDataParser.getCardTypes();
			}
			cardTypeLbl.setText(cardTypes[selectedCard].getDescription());
			selectedCharge = Consts.findCardChargeById(cardTypes[selectedCard].getId());
			// When no charge matches the card id, the label shows the description but the
			// surcharge text and stored card stay unchanged.
			if (selectedCharge != null) {
				cardTypePrice.setText("+ £"+ String.format("%.2f", selectedCharge.getAmount()).replace(",", "."));
				selectedRoomData.setSelectedCard(selectedCharge);
				bookingData.getPaymentDeatails().getPaymentCardDetail().setCardTypeId(Integer.toString(cardTypes[selectedCard].getId()));
			}
			
		}
		refreshPriceSummaryLbl();
		refreshDeposits();
	}
	
	/**
	 * Shows the stored valid-from date as year, hyphen, month, or "Date" when no year is stored.
	 */
	private void refreshValidFromDateLabels() {
		if (bookingData.getPaymentDeatails().getPaymentCardDetail().getValidFromYear() != null && bookingData.getPaymentDeatails().getPaymentCardDetail().getValidFromYear().length() > 0) {
			validFromLbl.setText(bookingData.getPaymentDeatails().getPaymentCardDetail().getValidFromYear() + "-" +bookingData.getPaymentDeatails().getPaymentCardDetail().getValidFromMonth());
		} else {
			validFromLbl.setText("Date");
		}
	}
	
	/**
	 * Same format for the expiry; validateForm relies on the hyphen that only this filled-in form
	 * contains.
	 */
	private void refreshValidToDateLabels() {
		if (bookingData.getPaymentDeatails().getPaymentCardDetail().getValidToYear() != null && bookingData.getPaymentDeatails().getPaymentCardDetail().getValidToYear().length() > 0) {
			validToLbl.setText(bookingData.getPaymentDeatails().getPaymentCardDetail().getValidToYear() + "-" +bookingData.getPaymentDeatails().getPaymentCardDetail().getVallidToMonth());
		} else {
			validToLbl.setText("Date");
		}
	}
	
	/**
	 * result is set to true when any check fails and is inverted on return; all checks run, so
	 * every bad field is marked in one pass. The valid-from date and issue number are not checked.
	 */
	private boolean validateForm() {
		boolean result = false;
		if (trim(nameOnCardLbl.getText().toString()).length() == 0){
			nameOnCardLbl.setBackgroundResource(R.drawable.input_field_error_bg);
			result = true;
		} else {
			nameOnCardLbl.setBackgroundResource(R.drawable.input_field);
		}
		if (trim(cardNumberLbl.getText().toString()).length() == 0) {
			cardNumberLbl.setBackgroundResource(R.drawable.input_field_error_bg);
			result = true;
		} else {
			cardNumberLbl.setBackgroundResource(R.drawable.input_field);
		}
		if (trim(securityCode.getText().toString()).length() == 0) {
			securityCode.setBackgroundResource(R.drawable.input_field_error_bg);
			result = true;
		} else {
			securityCode.setBackgroundResource(R.drawable.input_field);
		}
		if (!validToLbl.getText().toString().contains("-")) {
			// A single-space error text is enough to show the error marker on the label.
			validToLbl.setError(" ");
			result = true;
		} else {
			validToLbl.setError(null);
		}
		if (selectedCard == -1) {
			cardTypeLbl.setError(" ");
			result = true;
		} else {
			cardTypeLbl.setError(null);
		}
		if (!result) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void onDialogComplete(Object... params) {
		String mode = (String) params[0];
		if (mode.equals("cardType")) {
			int value = (Integer) params[1];
			selectedCard = value;
			refreshCardType();
			cardTypeLbl.setError(null);
		}
		if (mode.equals("dateFrom")) {
			// The value must contain a hyphen; the part before it becomes the year and the part
			// after it the month.
			String values[] = ((String)params[1]).split("-");
			bookingData.getPaymentDeatails().getPaymentCardDetail().setValidFromYear(values[0]);
			bookingData.getPaymentDeatails().getPaymentCardDetail().setValidFromMonth(values[1]);
			refreshValidFromDateLabels();
		}
		if (mode.equals("dateTo")) {
			String values[] = ((String)params[1]).split("-");
			bookingData.getPaymentDeatails().getPaymentCardDetail().setValidToYear(values[0]);
			bookingData.getPaymentDeatails().getPaymentCardDetail().setValidToMonth(values[1]);
			refreshValidToDateLabels();
			validToLbl.setError(null);
		}
		if (mode.equals("customDeposit")) {
			customDeposit = (Float)params[1];
			// The custom amount is stored with the same two-decimal, point-separated format used
			// for the other amounts.
			bookingData.getPaymentDeatails().setAmount(String.format("%.2f", customDeposit).replace(",", "."));
			refreshDeposits();
			hideVirtualKeyboard();
		}
	}
	@Override
	public void onDataLoaded(Object param) {
		String mode = (String) param;
		
		// A "quote" result comes from activating a promo code. A full-price payment takes the new
		// total, and card charges are reloaded so the surcharge matches the new quote.
		if (mode.equals("quote")) {
			quoteResponse = InitialDataParser.getQuoteResponse();
			if (!searchData.isDepositPayment()) bookingData.getPaymentDeatails().setAmount(String.format("%.2f", bookingData.getQuotedPrice().getTotalPrice()).replace(",", "."));
			// The promo tick is shown only when the booking still holds a non-empty promo code.
			if (bookingData.getPromoCode()!=null&&bookingData.getPromoCode().length() > 0) {
				selectedRoomData.setPromoCodeActivated(true);
				promoActiveTick.setVisibility(View.VISIBLE);
			}
			InitialDataParser.loadCardCharges(getActivity().getApplicationContext(), this);
			Data_Error errorData = new Data_Error();
		    errorData.setMessage("You have successfully activated your promo code.");
		    ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, null, "Congratulations!", null);
		    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		    ft.add(dialog,"errorDialog");
		    ft.commitAllowingStateLoss();
		}
		if (mode.equals("cardCharges")) {
			// New charges are stored, then refreshCardType shows the surcharge for the current
			// card.
			cardCharges = InitialDataParser.getCardCharges();
			refreshCardType();
		}
		
	}
	@Override
	public void onDataLoadFailed(Object param) {
		// A new error dialog is added only when none with this tag is showing, so a burst of
		// failures produces one dialog.
		if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String) param;
			Data_Error errorData;
			Gson gson = new Gson();
			// A body mentioning "message" is parsed as a JSON error; if parsing throws, the raw
			// text becomes the message.
			if (content != null && content.contains("message")) {
				try {errorData = gson.fromJson(content, Data_Error.class);}
				catch (Exception e) {
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			} else {
				errorData = new Data_Error();
				// Other failures get one empty additional entry and a message chosen by whether
				// the network is available.
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				if (Consts.isNetworkAvailable(getActivity().getApplicationContext())) {
					errorData.setMessage("An error occured.\nPlease try again.");					
				}else {
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}
			// Every failure clears the promo code state, whichever load failed.
			promoCodeField.setText("");
			bookingData.setPromoCode(null);
			promoActiveTick.setVisibility(View.GONE);
			selectedRoomData.setPromoCodeActivated(false);
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, null, null, "OK");
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog,"errorDialog");
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	public void onDataLoadStart() {
		// Loads started while the dialog is up reuse it; commitAllowingStateLoss lets it be added
		// even after the state was saved.
		if (pDialog == null) {
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	public void onDataLoadFinished() {
		if (pDialog != null) {
			// Clearing the field after dismissing lets the next load start a fresh dialog.
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
      // "&cd" sets the screen name on the tracker, and an app view hit is sent each time the
      // fragment starts.
      EasyTracker et = EasyTracker.getInstance(getActivity());
      if(et != null) {
	      et.set("&cd", "Payment details");
	      et.send(MapBuilder.createAppView().build());
	   }
	}
}
