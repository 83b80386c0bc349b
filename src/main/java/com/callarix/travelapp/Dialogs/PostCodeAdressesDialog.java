/*
 * Shows the post code lookup addresses as a single-choice list in a title-less dialog and reports
 * the tapped row back to the caller. The constructor fetches the address strings once and keeps
 * the caller's current choice. onCreateDialog builds the window and wires up the adapter and the
 * click listener. The adapter splits each string into a main line and a sub line and ticks only
 * the row at the kept position. Both onCreateDialog and the adapter need the context set by the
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

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class PostCodeAdressesDialog extends DialogFragment {

	private Context context;
	private String[] data;
	/**
	 * Row index to show ticked; a value outside 0 to count-1 leaves every row unticked.
	 */
	private int selectedPosition;
	private OnDialogCompleteListener caller;
	
	private ListView scList;
	private Dialog dialog;
	
	public PostCodeAdressesDialog(Context context, OnDialogCompleteListener caller, int selectedPosition) {
		this.context = context;
		this.caller = caller;
		this.selectedPosition = selectedPosition;
		// The address list is fetched here, once, when the dialog object is made.
		data = InitialDataParser.getPostCodeLookUp();
	}
	
	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public PostCodeAdressesDialog() {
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
		
		// Uses the context given to the constructor; onCreate has already closed any instance that
		// lacks one.
		dialog = new Dialog(context);
	    
		//dialog without title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    dialog.setContentView(R.layout.select_country_dialog_layout);
	    
	    TextView title = (TextView) dialog.findViewById(R.id.sc_pageTitle_lbl);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Oswald-Regular.ttf");
        title.setTypeface(tf);
        // The layout is shared with the country dialog, so its heading is overwritten with the
        // address heading.
        title.setText("Select Address");
	    scList = (ListView) dialog.findViewById(R.id.sc_list);
	    scList.setAdapter(new AddressAdapter());
	    scList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reports the row position under the key "address", not the address text, then
				// closes the dialog.
				caller.onDialogComplete("address", position);
				dialog.dismiss();
			}
		});
	    
	    return dialog;
	}
	
	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row for each lookup string.
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// Inflates only when the list offers no recycled row; a recycled row keeps its old
			// texts and tick until they are set below.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_sublined_tickable, null, false);
			}
			
			//split row into title and sub line
			String rowData[] = data[position].split(",");
			
			// Each entry needs at least one comma. Text before the first comma becomes the title
			// and text between the first and second commas the sub line, so "A,B,C" shows "A" over
			// "B" and drops "C".
			TextView title = (TextView) view.findViewById(R.id.sublined_list_item_txt);
			title.setText(rowData[0]);
			TextView subTitle = (TextView) view.findViewById(R.id.sublined_list_item_sub_txt);
			subTitle.setText(rowData[1]);
			
			ImageView tick = (ImageView) view.findViewById(R.id.sublined_list_item_tick);
			if(position == selectedPosition) {
				tick.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so ticked and unticked rows keep the same width.
				tick.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
	}
}
