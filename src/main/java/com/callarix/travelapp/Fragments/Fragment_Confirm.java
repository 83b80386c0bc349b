/*
 * Shows the final price of a booking, asks the user to tick the terms, and on confirm adds the
 * selected card's charge to the shared booking data before starting the booking request. The
 * booking and room selection objects come from the shared InitialDataParser store when the view is
 * made. The same objects are changed here and read by the request. The fragment is the request's
 * listener: onDataLoadStart and onDataLoadFinished show and remove a progress dialog, onDataLoaded
 * moves on to the booking confirmation screen, and onDataLoadFailed takes the charge off again and
 * shows an error. onPause caps the amounts only when no load is running.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_QuoteResponse;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;

public class Fragment_Confirm extends Fragment implements View.OnClickListener, OnDataLoadedListener {

	private TextView pageTitle;
	private FrameLayout tickBtn;
	private ImageView tickIcon;
	private TextView priceLbl;
	private Button confirmBtn;
	private FrameLayout termsBtn;
	private FrameLayout backBtn;
	
	private Data_Booking bookingData;
	private Data_SelectedRoomDatas selectedRoomDatas;
	
	private MyProgressDialog pDialog;
	
	//tick state, hidden until the terms are ticked
	private int visibility = View.GONE;
	
	@Override
	public void onAttach(Activity activity) {

		// Records this screen in the activity's static fields before attaching; onResume sets the
		// number again.
		Activity_SearchResult.selectedFragment = 110;
		Activity_SearchResult.selectedFragmentTag = "confirm";
		
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.confirm_layout, null, false);

		bookingData = InitialDataParser.getBookingData();
		selectedRoomDatas = InitialDataParser.getSelectedRoomDatas();
		pageTitle = (TextView) view.findViewById(R.id.confirm_page_title_lbl);
		pageTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/Oswald-Regular.ttf"));
        
		tickIcon = (ImageView) view.findViewById(R.id.confirm_tick);
		priceLbl = (TextView) view.findViewById(R.id.confirm_priceLbl);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/PT_Sans-Web-Regular.ttf");
		priceLbl.setTypeface(tf);
		
        //calculate price
        float amount;
        try {
        	// A stored amount may use a comma as its decimal separator, so the comma is swapped
        	// for a dot before parsing; "99,50" becomes 99.5.
        	amount = Float.valueOf(bookingData.getPaymentDeatails().getAmount().replace(",", "."));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing or unparsable amount, falls back to the quoted
			// total.
			amount = bookingData.getQuotedPrice().getTotalPrice();
		}
        // Shows the base amount plus the card charge without storing the sum; for example, 99.5
        // plus a charge of 1.25 shows "£100.75".
        priceLbl.setText("£" + String.format("%.2f", amount + selectedRoomDatas.getSelectedCard().getAmount()));
		termsBtn = (FrameLayout) view.findViewById(R.id.confirm_termsBtn);
		termsBtn.setOnClickListener(this);
		
		backBtn = (FrameLayout) view.findViewById(R.id.confirm_backBtn);
		backBtn.setOnClickListener(this);
		
		tickBtn = (FrameLayout) view.findViewById(R.id.confirm_tickBtn);
		tickBtn.setOnClickListener(this);
		
		confirmBtn = (Button) view.findViewById(R.id.confirm_confirmBtn);
		confirmBtn.setOnClickListener(this);
		
		// The visibility field outlives the view, so a view rebuilt after returning from the terms
		// page restores the tick state.
		tickIcon.setVisibility(visibility);
		
		return view;
	}
	
	@Override
	public void onResume() {
		Activity_SearchResult.selectedFragment = 110;
		
		super.onResume();
	}
	
    @Override
    public void onClick(View v) {
    	if(v == termsBtn) {
    		// Opens the terms page in the same content frame and adds it to the back stack, so
    		// going back returns here.
    		Fragment f = new Fragment_WebView((Activity_SearchResult)getActivity(), "Terms And Conditions",
    			"http://www.travelco.example/mobile/mobile-terms-conditions", false);
    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("termsAndConditions");
            ft.replace(R.id.content_frame, f).commit();
    	}
    	
    	if(v == tickBtn) {
    		// Each tap flips the tick between shown and hidden; the confirm button reads the same
    		// field.
    		if(visibility == View.VISIBLE) {
    			visibility = View.GONE;
    			tickIcon.setVisibility(visibility);
    		} else {
    			visibility = View.VISIBLE;
    			tickIcon.setVisibility(visibility);
    		}
    	}
    	
    	if(v == confirmBtn) {
    		// Confirm does nothing until the terms tick is showing.
    		if(visibility == View.VISIBLE) {
    			
    			//add the card charge to the booking data before confirming
    			float amount = bookingData.getQuotedPrice().getTotalPrice();
    	        // Here the quoted total is the default, and any parse failure keeps it.
    	        try {
    	        	amount = Float.valueOf(bookingData.getPaymentDeatails().getAmount().replace(",", "."));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}    			
    			// The charge is added both to the payment amount, stored as text with a dot
    			// separator, and to the quoted total. For example, "99.50" with a charge of 1.25
    			// becomes "100.75". onDataLoadFailed reverses both additions.
    			bookingData.getPaymentDeatails().setAmount(String.format("%.2f", amount + selectedRoomDatas.getSelectedCard().getAmount()).replace(",", "."));
    			bookingData.getQuotedPrice().setTotalPrice(bookingData.getQuotedPrice().getTotalPrice() + selectedRoomDatas.getSelectedCard().getAmount());
    			// This fragment receives the load callbacks, which drive the progress dialog and
    			// the move to the next screen.
    			InitialDataParser.loadBookingResponse(getActivity().getApplicationContext(), this);
    		}
    	}
    	
    	if(v == backBtn) {
    		getActivity().getSupportFragmentManager().popBackStack();
    	}
    }
    
    @Override
    public void onPause() {
    	// The check is skipped while a load is in flight, so the charged values go with the
    	// request. Otherwise a deposit payment is capped at the deposit and the total at the room
    	// total.
    	if(pDialog == null) {
    	
	    	//check modified booking data before leaving this fragment
			Data_QuoteResponse quoteResponse = InitialDataParser.getQuoteResponse();
			// Parsed the same way as in the confirm handler, with the quoted total as the default.
			float amount = bookingData.getQuotedPrice().getTotalPrice();
	        try {
	        	amount = Float.valueOf(bookingData.getPaymentDeatails().getAmount().replace(",", "."));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
			//check deposit
			if(quoteResponse.getDepositPayment() != null && bookingData.getPaymentDeatails().isDepositPayment()) {
				// For example, a payment amount of 120.00 against a deposit of 100 is stored as
				// "100.00"; an amount at or below the deposit is left alone.
				if(amount > quoteResponse.getDepositPayment().getDepositAmount()) {
					bookingData.getPaymentDeatails().setAmount(String.format("%.2f",
							quoteResponse.getDepositPayment().getDepositAmount()).replace(",", "."));
				}
			}
			
			//check full price
			if(bookingData.getQuotedPrice().getTotalPrice() > selectedRoomDatas.getTotalPrice()) {
				// Caps the quoted total at the selected rooms' total; a lower total is kept.
				bookingData.getQuotedPrice().setTotalPrice(
						selectedRoomDatas.getTotalPrice());
			}
		}
    	super.onPause();
    }

	@Override
	public void onDataLoaded(Object param) {
		// Saves the holiday before switching screens, then replaces this fragment with the
		// confirmation screen and adds it to the back stack.
		Consts.saveHoliday(getActivity().getApplicationContext());
		// load Fragment_ConfirmBooking
		Fragment fragment = new Fragment_ConfirmBooking();

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("confirmBooking");
        ft.replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void onDataLoadFailed(Object param) {
		// The card charge that confirm added is taken off again, so a retry adds it only once.
		float charge = selectedRoomDatas.getSelectedCard().getAmount();
		// The confirm handler stored the amount with a dot, so it is parsed directly; "100.75"
		// less 1.25 gives "99.50".
		bookingData.getPaymentDeatails().setAmount(String.format("%.2f", Float.valueOf(bookingData.getPaymentDeatails().getAmount()) - charge).replace(",", "."));
		bookingData.getQuotedPrice().setTotalPrice(bookingData.getQuotedPrice().getTotalPrice() - charge);

		// An error dialog still showing is dismissed first, so a new failure does not stack a
		// second one on top of it.
		if(getChildFragmentManager().findFragmentByTag("errorDialog") != null) {
        	ErrorMsgDialog r = (ErrorMsgDialog) getChildFragmentManager().findFragmentByTag("errorDialog");
        	r.dismiss();
        }
		
		String content = (String) param;
		Data_Error errorData;
		Gson gson = new Gson();
		// A body that mentions "message" is read as a JSON error; if Gson rejects it, the raw text
		// becomes the message.
		if (content != null && content.contains("message")) {
			try {
				errorData = gson.fromJson(content, Data_Error.class);
			} catch (Exception e) {
				errorData = new Data_Error();
				errorData.setMessage(content);
			}
		} else {
			errorData = new Data_Error();
			// Without a usable body, the error gets a one-element additional array holding an
			// empty entry, and the message depends on whether the network is reachable.
			errorData.setAdditional(new Data_ErrorAdditional[1]);
			errorData.getAdditional()[0] = new Data_ErrorAdditional();
			if (Consts.isNetworkAvailable(getActivity().getApplicationContext()))
				errorData.setMessage("An error occured.\nPlease try again.");
			else
				errorData.setMessage("You are not connected to the internet, please try again later!");
		}
		
        ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, null);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(dialog, "errorDialog");
        // Allows state loss because the failure may arrive after the fragment's state was saved.
        ft.commitAllowingStateLoss();
	}

	@Override
	public void onDataLoadStart() {
		// The guard ensures repeated starts add only one progress dialog; a non-null pDialog also
		// tells onPause that a load is running.
		if(pDialog == null) {
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDataLoadFinished() {
		if(pDialog != null) {
			pDialog.dismissAllowingStateLoss();
			// Cleared so the next load can show a new dialog and onPause runs its checks again.
			pDialog = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if(et != null) {
	    	// Sets the screen name sent with the app view hit.
	    	et.set("&cd", "Booking confirmation (pre)");
	    	et.send(MapBuilder.createAppView().build());
	    }
	}
}
