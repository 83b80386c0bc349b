/*
 * Shows one marker at a hotel's coordinates on a Google map hosted in a child SupportMapFragment.
 * The position comes from the constructor or, after re-creation, from the latitude and longitude
 * saved in onSaveInstanceState. onCreateView adds the map fragment; onResume fetches the map,
 * places the marker and moves the camera. onPause clears the map so the next onResume draws it
 * again.
 */
package com.callarix.travelapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callarix.travelapp.R;

public class Fragment_HotelMap extends Fragment {
	private LatLng pos;
	private GoogleMap mapView;
	private SupportMapFragment supportMapFragment;
	
	/**
	 * Used by the system to re-create the map. The position comes back from the saved state in
	 * onCreate.
	 */
	public Fragment_HotelMap(){
	}

	public Fragment_HotelMap(LatLng pos){
		this.pos = pos; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment re-created through the empty constructor arrives here with no position, so it
		// reads back the two doubles written by onSaveInstanceState.
		if (pos == null) {
			pos = new LatLng(savedInstanceState.getDouble("latitude"), savedInstanceState.getDouble("longitude"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("latitude", pos.latitude);
		outState.putDouble("longitude", pos.longitude);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result_hotel_map,container,false);
		
		FragmentManager fm = getChildFragmentManager();
		// After re-creation the child fragment manager already holds the map fragment, so a new
		// one is added only when none is found.
		supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
		if (supportMapFragment == null) {
			supportMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapView, supportMapFragment).commit();
		}	
		return view;
	}
	
	public void onResume(){
		super.onResume();
		
		// getMap returns null when the map service cannot be used, so the marker and camera are
		// set only when a map comes back.
		if(mapView == null){
			mapView = supportMapFragment.getMap();		
			if (mapView == null) {
				Toast.makeText(getActivity(), "The google map service is unavailable.", Toast.LENGTH_LONG).show();
			} else {
				mapView.addMarker(new MarkerOptions().position(pos));
				moveToCurrentLocation(pos);
			}
		}
	}
	
	/**
	 * Jumps straight to zoom 20 on the point, then animates out to zoom 17 over 1000 ms.
	 */
	private void moveToCurrentLocation(LatLng currentLocation) {
		mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 20));
		mapView.animateCamera(CameraUpdateFactory.zoomTo(17), 1000, null);
	}

	public void onPause(){
		// Clearing removes the marker, and nulling mapView makes onResume fetch the map and add
		// the marker again.
		if(mapView!=null) {
			mapView.clear();
			mapView = null;
		}
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Get easyTracker
					EasyTracker easyTracker = EasyTracker
							.getInstance(getActivity());
					if (easyTracker != null){
								easyTracker.set("&cd", "Hotel - Map");
								easyTracker.send(MapBuilder.createAppView().build());
					}
	}
}
