/*
 * Shows a hotel's text details as a list of title and text rows built from the fragment arguments.
 * onCreateView collects the rows into data before creating DetailsAdapter. The adapter reads that
 * list for its count and for each row's two text views. onStart reports the screen view to Google
 * Analytics.
 */
package com.callarix.travelapp.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_HotelDetailsDescriptions;
import com.callarix.travelapp.R;

import java.util.ArrayList;

public class Fragment_HotelDetails extends Fragment {

	private Data_HotelDetailsDescriptions[] descriptions;
	private ListView hotelDetailsListView;
	/**
	 * Each entry is {title, text}; the adapter uses index 0 for the title and index 1 for the
	 * text.
	 */
	private ArrayList<String[]> data;

	public Fragment_HotelDetails() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_result_hotel_detail_view,
				null, false);

		data = new ArrayList<String[]>();

		if (getArguments() != null) {
			Bundle args = getArguments();
			// A single description string becomes the first row, titled Introduction, ahead of any
			// keyed descriptions.
			if (args.containsKey("description")) {
				String description = args.getString("description");
				data.add(new String[] { "Introduction", description });
			}
			if (args.containsKey("descriptions")) {
				Gson gson = new Gson();
				// The descriptions argument is a JSON array of key/value objects, parsed with
				// Gson.
				descriptions = gson.fromJson(args.getString("descriptions"),
						Data_HotelDetailsDescriptions[].class);

				for (int i = 0; i < descriptions.length; i++) {

					// Entries whose value is the empty string get no row. A null value is not
					// equal to the empty string, so it is kept.
					if (!"".equals(descriptions[i].getValue())) {
						data.add(new String[] { descriptions[i].getKey(),
								descriptions[i].getValue() });
					}
				}
			}
		}

		hotelDetailsListView = (ListView) view.findViewById(R.id.detailsList);
		DetailsAdapter adapter = new DetailsAdapter();
		hotelDetailsListView.setAdapter(adapter);

		return view;
	}

	private class DetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// A row view is inflated only when the list has none to recycle; a recycled view is
			// simply refilled below.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.hotel_detail_view_item, null,
						false);
			}

			Typeface boldFont = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/PT_Sans-Web-Bold.ttf");
			Typeface regularFont = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/PT_Sans-Web-Regular.ttf");

			TextView title = (TextView) v.findViewById(R.id.detail_title);
			TextView desc = (TextView) v.findViewById(R.id.detail_description);

			title.setText(data.get(position)[0]);
			desc.setText(data.get(position)[1]);

			return v;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get easyTracker
					EasyTracker easyTracker = EasyTracker
							.getInstance(getActivity());
					// Sends a screen view named Hotel - Details each time the fragment starts.
					if (easyTracker != null){
								easyTracker.set("&cd", "Hotel - Details");
								easyTracker.send(MapBuilder.createAppView().build());
					}
	}
	
	private String splitCamelCase(String s) {
	   return s.replaceAll(
	      String.format("%s|%s|%s",
	         "(?<=[A-Z])(?=[A-Z][a-z])",
	         "(?<=[^A-Z])(?=[A-Z])",
	         "(?<=[A-Za-z])(?=[^A-Za-z])"
	      ), " "
	   );
	}
}
