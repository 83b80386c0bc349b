/*
 * Shows a titled list of room types or board types, each with its price difference, and reports
 * the tapped row to the caller. The constructor gets the price strings from Consts, using the
 * hotel id and base price stored in the shared selected-room data. The adapter pairs data and
 * prices by row position and marks the currently selected row with a tick. onDialogComplete
 * receives the list type and the row position, and the dialog then closes.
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

import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class BoardAndRoomTypeDialog extends DialogFragment {

	private Context context;

	private Dialog dialog;

	private String title;

	private ListView list;

	private OnDialogCompleteListener caller;

	private String[] data;

	/**
	 * The reference is taken when the dialog object is built. The same shared object supplies the
	 * tick position each time rows are drawn.
	 */
	private Data_SelectedRoomDatas selectedRoomData = InitialDataParser.getSelectedRoomDatas();

	private int type;

	private Data_SearchResultData searchResult;

	/**
	 * Holds one price string per row of data, in the same order. It needs at least as many entries
	 * as data, or drawing a row fails with an out-of-bounds index.
	 */
	private String[] prices;
	
	private float basePrice;

	public BoardAndRoomTypeDialog(Context context, OnDialogCompleteListener caller, String[] data, int type,
			String title, Data_SearchResultData searchResult) {
		super();
		this.context = context;
		this.caller = caller;
		this.type = type;
		this.data = data;
		this.title = title;
		this.searchResult = searchResult;
		basePrice = selectedRoomData.getBasePrice();
		// type 0 lists room types, anything else lists board types
		if (type == 0) {
			prices = Consts.getFullPricesForRoomTypes(selectedRoomData.getHotelId(), searchResult);
		} else {
			prices = Consts.getPricesForBoardTypes(selectedRoomData.getHotelId(), selectedRoomData.getBasePrice(),
					searchResult);
		}

	}

	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public BoardAndRoomTypeDialog() {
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
		dialog.setContentView(R.layout.board_room_type_layout);

		list = (ListView) dialog.findViewById(R.id.brt_list);
		list.setAdapter(new BoardAndRoomTypeAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the list type along with the position so one listener can tell a room
				// choice from a board choice.
				caller.onDialogComplete(type, position);
				dismiss();
			}
		});

		// The bold font file is loaded from the app assets each time the dialog is built.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Bold.ttf");
		TextView titleLbl = (TextView) dialog.findViewById(R.id.brt_pageTitle_lbl);
		titleLbl.setText(title);
		titleLbl.setTypeface(tf);

		return dialog;
	}

	private class BoardAndRoomTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so every field below is set again for each
			// position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.board_room_type_list_item, null, false);
			}

			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Light.ttf");

			TextView poundsign = (TextView) convertView.findViewById(R.id.brt_fontSign);
			poundsign.setTypeface(tf);

			TextView title = (TextView) convertView.findViewById(R.id.brt_title);
			title.setText(data[position]);
			title.setTypeface(tf);

			ImageView icon = (ImageView) convertView.findViewById(R.id.brt_tick_icon);
			// Hidden first because a recycled row may still show the tick from another position.
			icon.setVisibility(View.INVISIBLE);
			if (type == 0) {
				if (position == selectedRoomData.getSelectedRoomPosition()) {
					icon.setVisibility(View.VISIBLE);
				}
			} else {
				if (position == selectedRoomData.getselectedBoardPosition()) {
					icon.setVisibility(View.VISIBLE);
				}
			}

			TextView signlbl = (TextView) convertView.findViewById(R.id.brt_signum);
			TextView pricelbl = (TextView) convertView.findViewById(R.id.brt_price_lbl);

			signlbl.setTypeface(tf);
			pricelbl.setTypeface(tf);

			// Prices may use a comma as the decimal separator, so "12,50" becomes "12.50" and
			// parses to 12.5. A string that is still not a number throws NumberFormatException.
			float pricevalue = Float.valueOf(prices[position].replace(",", "."));

			// Zero and positive amounts get "+", and negative ones get "-".
			if (pricevalue < 0)
				signlbl.setText("-");
			else
				signlbl.setText("+");

			// This is the same view as poundsign above, since both are found by brt_fontSign.
			TextView fontSign = (TextView) convertView.findViewById(R.id.brt_fontSign);

			// A zero difference hides the sign, amount and currency sign, so that row shows only
			// its name. Both branches set visibility because rows are recycled.
			if (pricevalue == 0f) {
				signlbl.setVisibility(View.INVISIBLE);
				pricelbl.setVisibility(View.INVISIBLE);
				fontSign.setVisibility(View.INVISIBLE);
			} else {
				signlbl.setVisibility(View.VISIBLE);
				pricelbl.setVisibility(View.VISIBLE);
				fontSign.setVisibility(View.VISIBLE);
			}

			// Shows the magnitude only beside the sign label, e.g. -12.5 displays as "12.50".
			pricelbl.setText(String.format("%.2f", Math.abs(pricevalue)));

			return convertView;
		}

	}
}
