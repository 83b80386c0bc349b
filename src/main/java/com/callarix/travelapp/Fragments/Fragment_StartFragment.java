/*
 * Shows a start screen whose button swaps in the departure screen on the activity's back stack, so
 * Back returns here. A boolean kept in the saved state records that the swap happened. When the
 * view is recreated from that state, the swap is done again.
 */
package com.callarix.travelapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callarix.travelapp.R;

public class Fragment_StartFragment extends Fragment {
	private Button startBtn;
	private boolean isLastStateShowFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.start_fragment, null);
		// Reset on each view creation; only the saved-state check below can set it to true again
		// here.
		isLastStateShowFragment = false;
		startBtn = (Button) view.findViewById(R.id.startscreen_btn);
		startBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment();
			}
		});

		// A saved true value means the departure screen was showing, so it is put back right away.
		if (savedInstanceState != null && savedInstanceState.containsKey("departureFragmentShowed")) {
			isLastStateShowFragment = savedInstanceState.getBoolean("departureFragmentShowed");
			if (isLastStateShowFragment == true) {
				this.switchFragment();
			}
		}
		((ActionBarActivity)getActivity()).getSupportActionBar().hide();
		return view;
	}
	
	/**
	 * Replaces the content frame with the departure screen. The transaction is added to the back
	 * stack under the name "0", so popping it brings this screen back.
	 */
	private void switchFragment(){
		//Set last state
		isLastStateShowFragment = true;
		//Change fragment
		Fragment fragment = new Fragment_DepartureFragment();
		Bundle args = new Bundle();
		// An empty "homeActivity" argument is passed; the departure screen decides what its
		// presence means.
		args.putString("homeActivity", "");
		fragment.setArguments(args);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack(Integer.toString(0));
		ft.replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// While this screen waits on the back stack the fragment manager brings the departure
		// screen back itself, and this screen must show when it is popped, so then nothing is
		// recorded.
		outState.putBoolean("departureFragmentShowed", isLastStateShowFragment && isAdded());
		super.onSaveInstanceState(outState);
	}

}
