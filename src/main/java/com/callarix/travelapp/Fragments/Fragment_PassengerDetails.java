/*
 * A screen for entering one passenger's title, names and date of birth for a booking. It pre-fills
 * from the passenger handed to its constructor, or from that passenger restored out of the saved
 * state. Title and birth-date dialogs report back through onDialogComplete. On confirm the form is
 * validated and copied into the shared booking's passenger at the chosen position. The passenger
 * is then saved as JSON under a private directory, and the screen pops back to the "passengers"
 * back-stack entry. The chosen title index lives in a static field that every instance shares.
 */
package com.callarix.travelapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BookPassenger;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Dialogs.BirthDateDialog;
import com.callarix.travelapp.Dialogs.TitleSelectDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.io.File;
import java.io.FileOutputStream;

public class Fragment_PassengerDetails extends Fragment
		implements OnDialogCompleteListener, View.OnClickListener {
		
	private View view;
	private View backBtn;
	/**
	 * Index into titles, shared by all instances. Index 0 counts as "no title chosen" in
	 * validateForm, so the first entry can never pass validation.
	 */
	private static int selectedTitle=0;
	private String[] titles;
	private TextView titleLbl;
	private FrameLayout titleBtn;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText middleNameField;
	private TextView dateBirthLbl;
	private FrameLayout dateBirthBtn;
	private Data_Booking bookingData;
	private Button confirmBtn;
	private int selectedPassengerPos=0;
	private String selectedPassengerType="Adult";
	private ScrollView scrollView;
	private Data_BookPassenger selpassenger;
	private TextView pageTitle;
	
	/**
	 * Used by the system to re-create the screen. The passenger the other constructor was given
	 * comes back from the saved state in onCreate.
	 */
	public Fragment_PassengerDetails()
	{
	}

	/**
	 * Loading titles here also marks the instance as built by this constructor; onCreate uses a
	 * null titles to tell that the system re-created the screen through the empty constructor.
	 */
	public Fragment_PassengerDetails(int passengerPosition, String passengerType, Data_BookPassenger selpassenger)
	{
		this.selectedPassengerPos=passengerPosition;
		this.selectedPassengerType=passengerType;
		this.selpassenger=selpassenger;
		titles=InitialDataParser.getInitialData().getTitles();
		Fragment_PassengerDetails.selectedTitle=0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on re-creation: the position, type and passenger come back from the keys written in
		// onSaveInstanceState, with the passenger rebuilt from its Gson JSON.
		if (titles == null) {
			selectedPassengerPos = savedInstanceState.getInt("passengerPosition");
			selectedPassengerType = savedInstanceState.getString("passengerType");
			selpassenger = new Gson().fromJson(savedInstanceState.getString("passenger"), Data_BookPassenger.class);
			titles = InitialDataParser.getInitialData().getTitles();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("passengerPosition", selectedPassengerPos);
		outState.putString("passengerType", selectedPassengerType);
		// Bundle cannot hold the passenger object directly, so it is stored as a Gson JSON string
		// and parsed back in onCreate.
		outState.putString("passenger", new Gson().toJson(selpassenger));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		Activity_SearchResult.selectedFragment=106;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Inflated without attaching to a parent; the fragment manager adds the returned view
		// itself.
		view=inflater.inflate(R.layout.passenger_details_layout, null, false);

		this.bookingData=InitialDataParser.getBookingData();
		this.pageTitle=(TextView)this.view.findViewById(R.id.pdet_page_title_lbl);

		Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf"); 
		pageTitle.setTypeface(myTypeface);

		backBtn=this.view.findViewById(R.id.pdet_backBtn);
		backBtn.setOnClickListener(this);
		
		titleBtn=(FrameLayout)view.findViewById(R.id.pdet_selectTitleBtn);
		titleBtn.setOnClickListener(this);
		
		titleLbl=(TextView)view.findViewById(R.id.pdet_title_lbl);
		this.firstNameField=(EditText)view.findViewById(R.id.pdet_firstName);
		this.middleNameField=(EditText)view.findViewById(R.id.pdet_middleName);
		this.lastNameField=(EditText)view.findViewById(R.id.pdet_lastName);
		this.dateBirthLbl=(TextView)view.findViewById(R.id.pdet_dateOfBirth_lbl);
		this.dateBirthBtn=(FrameLayout)view.findViewById(R.id.pdet_birthDateBtn);
		this.dateBirthBtn.setOnClickListener(this);
		
		this.confirmBtn=(Button)view.findViewById(R.id.pdet_confirmBtn);
		this.confirmBtn.setOnClickListener(this);
		
		this.scrollView=(ScrollView)view.findViewById(R.id.pdet_scrollview);
		this.scrollView.setOnClickListener(this);
		
		// Must run after every field above is bound, because it writes into those views.
		refreshLabels();
		
		return view;
	}

	
	private void refreshLabels()
	{
		if(this.selpassenger!=null)
		{
			if(selpassenger.getFirstName()!=null)this.firstNameField.setText(selpassenger.getFirstName());
			if(selpassenger.getMiddleName()!=null)this.middleNameField.setText(selpassenger.getMiddleName());
			if(selpassenger.getSurname()!=null)this.lastNameField.setText(selpassenger.getSurname());
			// A date containing "T" is not shown, leaving the label without a date, so validation
			// will ask for one again.
			if(selpassenger.getDateOfBirth()!=null && !selpassenger.getDateOfBirth().contains("T"))
			{
				this.dateBirthLbl.setText(Consts.changeDateFormats(selpassenger.getDateOfBirth(),true));	
			}
			if(selpassenger.getTitle()!=null)
			{
				this.titleLbl.setText(selpassenger.getTitle());
				// An unknown title maps to index 0, which validateForm reports as unselected even
				// though the label shows the name.
				Fragment_PassengerDetails.selectedTitle=findTitlePosByName(selpassenger.getTitle());
			}
		}
		else
		{
			// With no passenger, the label shows titles[0] and the shared index is reset so a
			// previous screen's choice does not carry over.
			Fragment_PassengerDetails.selectedTitle=0;
			refreshTitle();
		}
			
	}
	
	/**
	 * Linear search returning the first match, or 0 when nothing matches. For example, with titles
	 * {"x","Mr","Mrs"}, "Mrs" gives 2 and "Dr" gives 0.
	 */
	private int findTitlePosByName(String title)
	{
		int result=0;
		int counter=0;
		for(String cTitle:this.titles)
		{
			if(cTitle.equals(title))
			{
				result=counter;
				break;
			}
			counter++;
		}
		return result;
	}
	
	
	
	/**
	 * All four checks always run and each sets or clears its own error marker, so every problem
	 * shows at once. The method returns true only when the error count stays 0.
	 */
	private boolean validateForm()
	{
		boolean result=false;
		String firstName=this.firstNameField.getText().toString();
		String lastName=this.lastNameField.getText().toString();
		String dateOfBirth=this.dateBirthLbl.getText().toString();
		int errors=0;
		
		if(trim(firstName).length()==0){
			firstNameField.setBackgroundResource(R.drawable.input_field_error_bg);
			errors++;
		}
		else
		{
			firstNameField.setBackgroundResource(R.drawable.input_field);
		}
		
		if(trim(lastName).length()==0){
			lastNameField.setBackgroundResource(R.drawable.input_field_error_bg);
			errors++;
		}
		else
		{
			lastNameField.setBackgroundResource(R.drawable.input_field);
		}
		
		// A label holding a chosen date contains "-". Any other text, such as the layout's
		// placeholder, is treated as missing.
		if(!dateOfBirth.contains("-"))
		{
			dateBirthLbl.setError("Please select Date of Birth");
			errors++;
		}
		else
		{
			dateBirthLbl.setError(null);
		}
		
		if(Fragment_PassengerDetails.selectedTitle==0)
		{
			titleLbl.setError("Please select title");
			errors++;
		}
		else
			titleLbl.setError(null);
			
		
		if(errors==0)
		{
			result=true;
		}
				
		return result;
	}
	
	private String trim(String s)
	{
		// Removes every space, not just the ends, so a name of only spaces counts as empty; other
		// whitespace such as tabs is kept.
		return s.replace(" ", "");
	}
	
	private void refreshTitle()
	{
		// The index coming from the dialog must lie within titles, or this throws.
		this.titleLbl.setText(this.titles[Fragment_PassengerDetails.selectedTitle]);
	}
	
	@Override
	public void onDialogComplete(Object... params)
	{
		// params[0] selects the case. "title" carries an Integer index and "date" carries a String
		// that is converted for display before being shown.
		String mode=(String)params[0];
			
		if(mode.equals("title"))
		{
			int value=(Integer)params[1];
			Fragment_PassengerDetails.selectedTitle=value;
			refreshTitle();
		}
		
		if(mode.equals("date"))
		{
			String value=(String)params[1];
			this.dateBirthLbl.setText(Consts.changeDateFormats(value,true));
		}
	}
	
	private void hideVirtualKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			    Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v==this.scrollView)
		{
			hideVirtualKeyboard();
		}
		else
		if(v==this.backBtn){
			hideVirtualKeyboard();
			// Flag 0 pops the entries above "passengers" but keeps that entry, returning to it
			// immediately.
			getActivity().getSupportFragmentManager().popBackStackImmediate("passengers", 0);
		}
		else
		if(v==this.titleBtn){
			TitleSelectDialog dialog=new TitleSelectDialog(getActivity(), this, 	
					Fragment_PassengerDetails.selectedTitle);
			dialog.show(getChildFragmentManager().beginTransaction(),null);
			hideVirtualKeyboard();
		}
		else
		{
			if(v==this.dateBirthBtn)
			{
				String startDateString=null;
				// The dialog gets the current date back in the dialog's format only when one was
				// chosen; otherwise it receives null.
				if(this.dateBirthLbl.getText().toString().contains("-"))
				{
					startDateString=Consts.changeDateFormats(this.dateBirthLbl.getText().toString(),false);
				}
				BirthDateDialog dialog=new BirthDateDialog(getActivity(),this,
						this.selectedPassengerType,this.selectedPassengerPos,startDateString);
				dialog.show(getChildFragmentManager(), "dateDialog");
				hideVirtualKeyboard();
			}
		
			if(v==this.confirmBtn)
			{
				if(validateForm())
				{
					Data_BookPassenger bp=new Data_BookPassenger();
					bp.setFirstName(this.firstNameField.getText().toString());
					bp.setMiddleName(this.middleNameField.getText().toString());
					bp.setSurname(this.lastNameField.getText().toString());
					
					// Gender comes from the title text alone: "Mr" or "Master" gives male, and any
					// other title gives female.
					if(this.titleLbl.getText().toString().equals("Mr") || this.titleLbl.getText().toString().equals("Master"))
					{
						bp.setGender("male");
					}
					else
					{
						bp.setGender("female");
					}
					
					bp.setDateOfBirth(Consts.changeDateFormats(this.dateBirthLbl.getText().toString(),false));
					bp.setPassengerType(this.selectedPassengerType);
					bp.setTitle(this.titleLbl.getText().toString());
					
					// Edits the existing object inside the shared booking data rather than
					// replacing it. Other holders of bookingData therefore see the change, and
					// selectedPassengerPos must be within the passenger array.
					Data_BookPassenger actualPassenger=bookingData.getPassengers()[this.selectedPassengerPos];
					actualPassenger.setFirstName(bp.getFirstName());
					actualPassenger.setMiddleName(bp.getMiddleName());
					actualPassenger.setSurname(bp.getSurname());
					actualPassenger.setDateOfBirth(bp.getDateOfBirth());
					actualPassenger.setTitle(bp.getTitle());
					actualPassenger.setPassengerType(bp.getPassengerType());
					actualPassenger.setGender(bp.getGender());
				
					// The key joins first name, surname and stored date with underscores. The same
					// person saved twice adds one list entry and reuses one file name.
					String filename=actualPassenger.getFirstName()+"_"+actualPassenger.getSurname()+"_"+actualPassenger.getDateOfBirth();
					if(!Consts.notAvailablePassengerPositions.contains(filename))Consts.notAvailablePassengerPositions.add(filename);
					
					Gson gson=new Gson();
					String data=gson.toJson(bp);
					// Context.getDir creates the directory when it is absent. An existing file of
					// the same name is deleted first, so a later save replaces the earlier one.
					File prefsdir = getActivity().getApplicationContext().getDir("savedPassengers", Context.MODE_PRIVATE);
			    	if (prefsdir.exists() && prefsdir.isDirectory())
			    	{
			    		File f=new File(prefsdir, filename);
			    		if(f.exists())
			    		{
			    			f.delete();
			    		}
			    		try {
			                FileOutputStream fos = new FileOutputStream(f);
			                fos.write(data.getBytes());
			                fos.close();
			            }
			            catch (Exception e) { e.printStackTrace(); }
			    		
			    		// Reached even if writing the file threw, since the exception is only
			    		// printed. It is skipped only when the directory check fails, leaving the
			    		// user on this screen.
			    		getActivity().getSupportFragmentManager().popBackStack("passengers", 0);
			    	}
		    	}
		    }
	    }
	}


	@Override
	public void onStart() {
		super.onStart();
		
		// Each time the screen starts, it sets the analytics screen name and sends one app-view
		// hit.
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		if(easyTracker!=null)
		{
			easyTracker.set("&cd","Passenger details");
			easyTracker.send(MapBuilder.createAppView().build());
		}
	}
	
}
