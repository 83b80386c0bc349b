/*
 * Shows the static terms-and-conditions page, with the page title drawn in the Oswald font from
 * assets. Its back control pops the activity's fragment back stack. It also reports a screen view
 * to analytics each time the fragment starts.
 */
package com.callarix.travelapp.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.callarix.travelapp.R;

public class Fragment_TermsAndConditions extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.terms_and_conditions_layout, null, false);
		FrameLayout backBtn = (FrameLayout) view.findViewById(R.id.tac_backBtn);
		TextView pageTitle = (TextView) view.findViewById(R.id.tac_page_title_lbl);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
		pageTitle.setTypeface(tf);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Popping the back stack returns to whatever screen added this one.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The app-view hit is sent only when a tracker instance exists, and it is tagged with this
		// page's screen name.
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if (et != null) {
			et.set("&cd", "Terms and Conditions");
			et.send(MapBuilder.createAppView().build());
		}
	}


}
