/*
 * Offers the booking titles from the initial data as a single-choice list and reports the tapped
 * position back to the caller. The constructor fetches the title strings and keeps the index of
 * the current choice. onCreateDialog builds the title-less window with the adapter and the click
 * listener. The adapter shows one title per row and a tick only on the chosen index.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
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

public class TitleSelectDialog extends DialogFragment {

	private Context context;
	private OnDialogCompleteListener caller;
	private Dialog dialog;
	private ListView titleList;
	/**
	 * Index into titles of the current choice; if it matches no position, no row shows the tick.
	 */
	private int selectedTitlePos;
	private String[] titles;
	
	public TitleSelectDialog(Context context, OnDialogCompleteListener caller,
		int selectedTitle) {
		this.context = context;
		this.caller = caller;
		this.selectedTitlePos = selectedTitle;
		// Row positions map one to one onto this array, so a reported position can be used
		// directly as a title index.
		this.titles = InitialDataParser.getInitialData().getTitles();
	}
	
	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public TitleSelectDialog() {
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
	    
	    dialog.setContentView(R.layout.title_select_layout);
	    
	    titleList = (ListView) dialog.findViewById(R.id.ts_list);
	    titleList.setAdapter(new TitleAdapter());
	    titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reports the position under "title"; position 2 means titles[2].
				caller.onDialogComplete("title", position);
				dialog.dismiss();
			}
		});
	    
	    return dialog;
	}
	
	private class TitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.title_select_dialog_list_item, null, false);
			}
			
			TextView title = (TextView) view.findViewById(R.id.tsd_title);
			ImageView icon = (ImageView) view.findViewById(R.id.tsd_tick_icon);
			
			title.setText(titles[position]);
			
			if(selectedTitlePos == position) {
				icon.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so an unticked row gives up the icon's space.
				icon.setVisibility(View.GONE);
			}
			
			return view;
		}
		
	}
}
