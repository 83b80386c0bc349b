/*
 * Lets the user pick a passenger's birth date by stepping day, month and year with plus and minus
 * buttons, then reports it to the caller as a yyyy-MM-dd string under the key "date". The
 * constructor chooses the starting date. It uses a passed date string if there is one; otherwise
 * it uses today for adults or, for a child, today moved back by the child's age taken from the
 * current search data. calendar holds the working date; onClick changes it and refreshLabels shows
 * it.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.callarix.travelapp.Datas.Data_ChildrenData;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.callarix.travelapp.utils.RepeatListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BirthDateDialog extends DialogFragment implements View.OnClickListener {

	
	private Context context;
	
	private Dialog dialog;
	
	private Button dayPlusBtn;
	
	private Button dayMinusBtn;
	
	private Button monthPlusBtn;
	
	private Button monthMinusBtn;
	
	private Button yearPlusBtn;
	
	private Button yearMinusBtn;
	
	private Button enter;
	
	private TextView dayLabel;
	
	private TextView monthLabel;
	
	private TextView yearLabel;
	
	private Calendar calendar;
	
	private Calendar actualCalendar;
	
	private OnDialogCompleteListener caller;
	
	private Date startDate;
	
	private String passengerType;
	
	private Data_SearchData searchData;
	
	private String[] months = new String[] {"JAN", "FEB" ,"MAR", "APR","MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	
	private Handler mHandler;
	
	private SimpleDateFormat sdf;
	
	public BirthDateDialog(Context context, OnDialogCompleteListener caller, String type, int passengerpos, String startDate){
		this.context = context;
		this.caller = caller;
		this.passengerType = type;
		searchData = InitialDataParser.getSearchData();
		// Search data is read even when a start date is given, so it has to be available either
		// way.
		ArrayList<Data_RoomsData> roomsdata = searchData.getRooms();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (startDate != null){
			try {
				this.startDate = sdf.parse(startDate);
			} catch (ParseException e) {
				// A string not in yyyy-MM-dd form falls back to today's date instead of failing.
				e.printStackTrace();
				this.startDate = new Date();
			}
		}
		else{
			this.startDate = new Date();
			if (!type.equals("Adult")){
				// Positions run room by room, with each room's adults first and then its children.
				// For example, rooms of (2 adults, 1 child) and (1 adult, 2 children) give the
				// children positions 2, 4 and 5, so passengerpos 4 picks the second room's first
				// child. If no child has that position, childData stays null and the start date
				// remains today.
				int counter = 0;
				Data_ChildrenData childData = null;
				for (Data_RoomsData rdata : roomsdata) {
					int numadults = rdata.getAdultsNum();
					int numchild = rdata.getChildrenData().size();
					counter = counter + numadults;
					for (int i = 0; i < numchild; i++){
						if (counter == passengerpos){
							childData = rdata.getChildrenData().get(i);
						}
						counter++;
					}	
				}	
			
				if (childData != null){
					int childage = childData.getAge();
					Calendar c = Calendar.getInstance();
					int yearnow = c.get(Calendar.YEAR);
					// Keeps today's month, day and time but moves the year back by the age, so age
					// 7 gives the same day seven years earlier.
					c.set(yearnow - childage, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));		
					this.startDate = c.getTime();
				}
			}
			else{
				Date datenow = new Date();				
				// Sets the year to its own value, so an adult starts at today's date.
				datenow.setYear(datenow.getYear());
				this.startDate = datenow;
			}
		}
		calendar = Calendar.getInstance();
		calendar.setTime(this.startDate);
		actualCalendar = Calendar.getInstance();
		mHandler = new Handler();
	}
	
	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public BirthDateDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system, it has lost what its constructor was given, so it closes
		// instead of showing.
		if (context == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.date_birth_selector_dialog_layout);
		
		dayPlusBtn = (Button) dialog.findViewById(R.id.dbd_days_plus_btn);
		monthPlusBtn = (Button) dialog.findViewById(R.id.dbd_months_plus_btn);
		yearPlusBtn = (Button) dialog.findViewById(R.id.dbd_years_plus_btn);
		
		dayMinusBtn = (Button) dialog.findViewById(R.id.dbd_days_minus_btn);
		monthMinusBtn = (Button) dialog.findViewById(R.id.dbd_months_minus_btn);
		yearMinusBtn = (Button) dialog.findViewById(R.id.dbd_years_minus_btn);
		
		enter = (Button) dialog.findViewById(R.id.dbd_enter_btn);
		
		// Each step button gets a RepeatListener created with this dialog, and the steps
		// themselves are applied in onClick.
		dayPlusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
		monthPlusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
		yearPlusBtn.setOnTouchListener(new RepeatListener(400, 100, this));

		dayMinusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
		monthMinusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
		yearMinusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
		
		enter.setOnClickListener(this);
		
		dayLabel = (TextView) dialog.findViewById(R.id.dbd_days_lbl);
		monthLabel = (TextView) dialog.findViewById(R.id.dbd_months_lbl);
		yearLabel = (TextView) dialog.findViewById(R.id.dbd_years_lbl);
		
		// Must run after the three labels are found, since it writes into them.
		refreshLabels();
		
		return dialog;
	}
	
	private void refreshLabels(){
		dayLabel.setText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
		// Calendar.MONTH is 0-based, matching the array order from JAN at index 0 to DEC at index
		// 11.
		monthLabel.setText(months[calendar.get(Calendar.MONTH)]);
		yearLabel.setText(Integer.toString(calendar.get(Calendar.YEAR)));
	}

	@Override
	public void onClick(View v) {
		// Confirming formats the working date, hands it to the caller and closes the dialog. None
		// of the step checks below match this button, so the date is left unchanged.
		if (v == enter){
			startDate = calendar.getTime();
			String dataString = sdf.format(startDate);
			caller.onDialogComplete("date", dataString);
			dialog.dismiss();
		}
		
		if (v == dayPlusBtn){
			// Calendar.add carries over into larger fields, so plus one day on 31 JAN gives 1 FEB.
			// A month step from 31 JAN lands on the last day of FEB because the day is clamped.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (v == monthPlusBtn){
			calendar.add(Calendar.MONTH, 1);
		}
		if (v == yearPlusBtn){
			calendar.add(Calendar.YEAR, 1);
		}
		
		if (v == dayMinusBtn){
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		if (v == monthMinusBtn){
			calendar.add(Calendar.MONTH, -1);
		}
		if (v == yearMinusBtn){
			calendar.add(Calendar.YEAR, -1);
		}
		refreshLabels();		
	}

}
