/*
 * Lets the user pick a country from a list supplied by the caller and reports the chosen row back.
 * The constructor keeps the ordered country list and takes the booking's contact details, whose
 * address country id decides which row is ticked. onCreateDialog builds the title-less window,
 * sets the heading font, and wires up the adapter and the click listener. The adapter shows each
 * country's description. Both onCreateDialog and the adapter rely on the fields set by the
 * constructor.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.travelapp.Datas.Data_BookContactDetails;
import com.callarix.travelapp.Datas.Data_Country;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

public class SelectCountryDialog extends DialogFragment {

	private Context context;
	private OnDialogCompleteListener caller;
	private Dialog dialog;
	/**
	 * The order of this list fixes both the row order on screen and the positions reported to the
	 * caller.
	 */
	private ArrayList<Data_Country> orderedCountries;
	private ListView scList;
	/**
	 * Taken from the shared booking data when the dialog is made; the tick compares its address
	 * country id with each row's country.
	 */
	private Data_BookContactDetails contactDetails;
	
	public SelectCountryDialog(Context context, OnDialogCompleteListener caller,
		ArrayList<Data_Country> orderedCountries) {
		this.context = context;
		this.caller = caller;
		this.orderedCountries = orderedCountries;
		this.contactDetails = InitialDataParser.getBookingData().getContactDetails();  
	}
	
	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public SelectCountryDialog() {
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
	    
		//dialog without title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    dialog.setContentView(R.layout.select_country_dialog_layout);
	    
	    TextView title = (TextView) dialog.findViewById(R.id.sc_pageTitle_lbl);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Oswald-Regular.ttf");
        title.setTypeface(tf);
	    scList = (ListView) dialog.findViewById(R.id.sc_list);
	    scList.setAdapter(new CountryAdapter());
	    scList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the row position in orderedCountries under the key "country", not the
				// country id, then closes the dialog.
				caller.onDialogComplete("country", position);
				dialog.dismiss();
			}
		});
	    
	    return dialog;
	}
	
	private class CountryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderedCountries.size();
		}

		@Override
		public Object getItem(int position) {
			return orderedCountries.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The country's own id is the row id, but the click handler still reports the
			// position.
			return orderedCountries.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			if (view == null) {
				// Uses the hosting activity rather than the stored context, so the fragment must
				// be attached when rows are drawn.
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_tickable, null, false);
			}
			
			TextView title = (TextView) view.findViewById(R.id.list_item_txt);
			title. setText(orderedCountries.get(position).getDescription());
			
			ImageView tick = (ImageView) view.findViewById(R.id.list_item_tick);
			// The stored country id is compared as an int with each country's id. For example, a
			// stored id of 44 ticks whichever row holds the country with id 44, wherever it sits
			// in the order. An id that matches no country ticks nothing.
			if(Integer.valueOf(contactDetails.getAddress().getCountryId()).intValue() == orderedCountries.get(position).getId()) {
				tick.setVisibility(View.VISIBLE);
			} else {
				tick.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
	}
}
