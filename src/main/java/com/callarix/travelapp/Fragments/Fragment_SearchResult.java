/*
 * Shows holiday search results as a vertical list, or as a horizontal pager paired with a map of
 * hotel markers, and lets the user open a hotel, change the sort order or go to the filter screen.
 * onCreateView loads the search data and wires the views. onResume either starts a search through
 * Consts.startSearch with this fragment as the listener, or reuses the cached result by calling
 * onDataLoaded directly. dataLoaded picks the filtered or the full result, sorts it and then
 * either shows an empty-result dialog or builds the markers, the map and both adapters. Pager
 * pages are offset by one from result indexes, so marker i matches page i+1, and the first page
 * and the pages after count-2 wrap around. Choosing a list item fills the shared
 * Data_SelectedRoomDatas before the details fragment replaces this one.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_DestinationSelect;
import com.callarix.travelapp.Activity_HomeActivity;
import com.callarix.travelapp.Activity_ResortActivity;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Adapters.ResultListAdapter;
import com.callarix.travelapp.Adapters.ResultListAdapter2;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.Datas.Data_HotelDetailsGeoLocation;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog2;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.Dialogs.ResortDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens for clicks, for the load callbacks from Consts.startSearch, and for dialog results (the
 * resort sort dialog reports back through onDialogComplete).
 */
public class Fragment_SearchResult extends Fragment implements View.OnClickListener, OnDataLoadedListener,OnDialogCompleteListener {
	private static final String TAG = "Fragment_SearchResult";

	private SupportMapFragment supportMapFragment;
	private GoogleMap mapView;

	private TextView regionLabel;
	private TextView resortLabel;

	private TextView beds_num;
	private TextView nights_num;
	private TextView from_to_date;
	private TextView iata_code;
	private TextView adults_num;
	private TextView children_num;
	private TextView numberOfResults;

	private TextView filterSelectorStatusLbl;
	private ListView resultListView;
	private ViewPager resultListViewHorizontal;
	private LinearLayout searchResultListMapContainer;

	private LinearLayout filterSelectorBtn;
	private ImageView viewModeIcon;
	private ImageView resortIcon;

	/**
	 * Filled in onCreateView and read by every later step; onResume sends the user home when it is
	 * still null.
	 */
	private Data_SearchData searchData = null;
	/**
	 * The list currently shown: either the filter's subset or the full result from
	 * InitialDataParser, sorted in place by resortData.
	 */
	private Data_SearchResultData searchResult = null;

	private View thisView = null;

	/**
	 * Both adapters are built again on every initAdapter call and detached when the user leaves
	 * for the details screen.
	 */
	private ResultListAdapter adapter = null;
	private ResultListAdapter2 adapter2 = null;

	// Flags
	private boolean isResultListViewVertical;
	/**
	 * Pager page to restore. It starts at 1 because page 0 is a wrap page, so page 1 shows the
	 * first hotel.
	 */
	private int lastSelectedHorizontalListItem;
	/**
	 * Sort direction passed to resortData. The resort dialog sets it to true for mode 0 and false
	 * otherwise.
	 */
	private boolean resortLowToHigh;

	/**
	 * Non-null only while the progress dialog is attached, which stops a second one being added.
	 */
	private MyProgressDialog pDialog;

	private boolean isGoogleServiceReachable;

	/**
	 * One marker per accommodation, in the same order as searchResult. dataLoaded allocates it and
	 * createMarkers fills it.
	 */
	private Marker[] markers;
	/**
	 * Result index of the hotel on the current pager page, set in onPageSelected.
	 */
	private int selectedHotel;

	private Activity_SearchResult parentActivity = null;
	/**
	 * A new instance is made in each onResume. The item click listener fills it with the chosen
	 * hotel, room and board.
	 */
	private Data_SelectedRoomDatas selectedRoomData;

	/**
	 * Read from InitialDataParser in dataLoaded. initAdapter and the click listener rely on
	 * dataLoaded having set it first.
	 */
	private Data_Filter filter;

	/**
	 * If the host is not an Activity_SearchResult, the cast fails and parentActivity stays null;
	 * that value is still passed to the pager adapter.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			this.parentActivity = (Activity_SearchResult) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		// Every attach starts with ascending sort order and the first real pager page.
		resortLowToHigh = true;
		lastSelectedHorizontalListItem = 1;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.search_result_fragment_layout,null, false);

		// The search data held by InitialDataParser wins; the "searchData" argument is only used
		// when that is null. The argument keys match those written in onSaveInstanceState.
		searchData = InitialDataParser.getSearchData();
		if(getArguments() != null) {
			Bundle args = getArguments();
			if(args.containsKey("searchData") && searchData == null) {
				searchData = Consts.getSearchData(args.getString("searchData"));
			}
			if(args.containsKey("searchResult") && searchResult == null ) {
				searchResult = Consts.getSearchResultData(args.getString("searchResult"));
			}
		}

		// Without search data nothing is wired, and the user goes back to the home screen with the
		// activities above it cleared. onResume repeats this check.
		if(searchData == null) {
			Intent intent = new Intent(getActivity().getApplicationContext(),Activity_HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return thisView;
		}


		((ActionBarActivity)getActivity()).getSupportActionBar().show();
		((ActionBarActivity)getActivity()).getSupportActionBar().setCustomView(R.layout.search_result_actionbar_layout);
		((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

		Typeface oswald = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Oswald-Regular.ttf");
		Typeface oswaldBold = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),"fonts/Oswald-Bold.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");

		regionLabel = (TextView)((ActionBarActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.region);
		resortLabel = (TextView)((ActionBarActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.resort);
		regionLabel.setTypeface(oswald);
		resortLabel.setTypeface(oswald);

		resultListView = (ListView) thisView.findViewById(R.id.searchResultList);
		resultListViewHorizontal = (ViewPager) thisView.findViewById(R.id.searchResultListHorizontal);
		searchResultListMapContainer = (LinearLayout)thisView.findViewById(R.id.searchResultListMapContainer);

		/* Google Play Service übervizsgálata */
		this.isGoogleServiceReachable = false;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
		if (status == ConnectionResult.SUCCESS) {
			this.isGoogleServiceReachable = true;
		}

		// Reuses a map fragment already in the child manager, so a recreated view does not add a
		// second one. The map object itself is only fetched later with getMap.
		FragmentManager fm = getChildFragmentManager();
		supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
		if (supportMapFragment == null) {
			supportMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapView, supportMapFragment).commit();
		}

		this.selectedHotel = 0 ;
		this.filterSelectorBtn = (LinearLayout) thisView.findViewById(R.id.filter_selector);
		this.filterSelectorBtn.setOnClickListener(this);

		beds_num = (TextView) thisView.findViewById(R.id.beds_num);
		nights_num = (TextView) thisView.findViewById(R.id.nights_num);
		from_to_date = (TextView) thisView.findViewById(R.id.from_to_date);
		iata_code = (TextView) thisView.findViewById(R.id.iata_code);

		adults_num = (TextView) thisView.findViewById(R.id.adults_num);
		children_num = (TextView) thisView.findViewById(R.id.children_num);

		numberOfResults = (TextView)thisView.findViewById(R.id.numberOfResults);

		viewModeIcon = (ImageView) thisView.findViewById(R.id.viewModeIcon);
		resortIcon = (ImageView) thisView.findViewById(R.id.resortIcon);

		filterSelectorStatusLbl  = (TextView)thisView.findViewById(R.id.filter_selector_status_lbl);
		TextView filterselectorBtnLbl = (TextView) thisView.findViewById(R.id.filter_selector_title);

		filterselectorBtnLbl.setTypeface(oswald);

		filterSelectorStatusLbl.setTypeface(oswaldBold);

		beds_num.setTypeface(oswald);
		nights_num.setTypeface(oswald);
		from_to_date.setTypeface(oswald);
		iata_code.setTypeface(oswald);

		adults_num.setTypeface(oswald);
		children_num.setTypeface(oswald);

		numberOfResults.setTypeface(oswald);

		// The screen always opens in list mode. init fills the header labels from searchData.
		this.isResultListViewVertical = true;
		this.init();

		return thisView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Records a screen view named "Search results" whenever a tracker instance is available.
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if (et != null) {
			et.set("&cd", "Search results");
			et.send(MapBuilder.createAppView().build());
		}
	}

	/**
	 * Fills the header strip (rooms, nights, dates, departure code, adults, children) from
	 * searchData. dataLoaded calls it again after each load.
	 */
	private void init() {
		// A missing departure date pops the back stack up to and including the "searchResult"
		// entry (flag 1 is the inclusive pop) and finishes the activity.
		if(searchData.getDepartureDate() == null) {
			getActivity().getSupportFragmentManager().popBackStack("searchResult", 1);
			getActivity().finish();
		}

		this.viewModeIcon.setOnClickListener(this);
		this.resortIcon.setOnClickListener(this);

		// The rooms count is the size of the rooms list, one entry per room requested.
		this.beds_num.setText(Integer.toString(searchData.getRoomsData().size()));
		this.nights_num.setText(Integer.toString(searchData.getDuration()));

		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
		// Indexed by Date.getMonth, which is 0-based; for example June is 5, giving "JUN".
		String[] months = new String[]{"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};

		try {
			Date departureDate = format.parse(searchData.getDepartureDate());
			// The end date is the departure plus one calendar day per night, so a change of clock
			// on the way keeps the day. For example, day 5 with 7 nights shows as "05" and "12",
			// each followed by its month.
			Date travelEndDate = new Date(departureDate.getYear(), departureDate.getMonth(), departureDate.getDate() + searchData.getDuration());
			// Days below 10 get a leading zero, producing text shaped like "DD MMM - DD MMM".
			String fromtodate = ((departureDate.getDate()<10)?"0":"")+Integer.toString(departureDate.getDate())+" "+months[departureDate.getMonth()]+" - "+((travelEndDate.getDate()<10)?"0":"")+Integer.toString(travelEndDate.getDate())+" "+months[travelEndDate.getMonth()];
			this.from_to_date.setText( fromtodate );

			this.iata_code.setText(this.searchData.getDefaultDeparture());
			this.adults_num.setText(Integer.toString(searchData.getAllAdultsNum()));
			this.children_num.setText(Integer.toString(searchData.getAllChildrenNum()));
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both objects are stored as strings made by Consts under the same keys onCreateView reads
		// from its arguments.
		outState.putString("searchData",Consts.getSearchDataAsString(searchData));
		outState.putString("searchResult", Consts.getSearchResultAsString(searchResult));
		super.onSaveInstanceState(outState);
	}

	private void initAdapter() {
		// The unfiltered result. The click listener looks up hotels here even when the list shows
		// only a filtered subset.
		final Data_SearchResultData originalSearchResult = InitialDataParser.getSearchResult();
		// With a filter active the count reads as "shown of total", for example "12 of 40".
		if(filter.isFilterActive()) {
			this.numberOfResults.setText(Integer.toString(searchResult.getNumberOfResults())+" of "+InitialDataParser.getSearchResult().getNumberOfResults());
		} else {
			this.numberOfResults.setText(Integer.toString(searchResult.getNumberOfResults()));
		}

		// Old adapters are detached and both are rebuilt from the current searchResult, so a new
		// sort order or filter shows at once.
		resultListView.setAdapter(null);
		resultListViewHorizontal.setAdapter(null);

		adapter = null;
		adapter2 = null;

		if (adapter == null) {
			adapter = new ResultListAdapter(getActivity(), searchResult);
		} else {
			adapter.setResulObject(searchResult);
		}

		if (adapter2 == null) {
			adapter2 = new ResultListAdapter2(getActivity().getApplicationContext(), this.parentActivity, searchResult,searchData);
		} else {
			adapter2.setResulObject(searchResult);
		}

		resultListView.setAdapter(adapter);
		resultListViewHorizontal.setAdapter(adapter2);
		// Jumps back to the saved page without animation.
		resultListViewHorizontal.setCurrentItem(this.lastSelectedHorizontalListItem, false);

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row id is used as the accommodation id; its position in the unfiltered
				// result goes to the details fragment and to the shared selection.
				int hotelPos = Consts.findHotelPositionByAccomId((int)id, originalSearchResult);
				originalSearchResult.getAccommodations()[hotelPos].getName();

				Bundle args = new Bundle();
				args.putInt("selectedHotelPosition", hotelPos);
				args.putInt("selectedHotelId", (int)id);

				Fragment_SearchResult.this.selectedRoomData.setHotelId((int)id);

				Fragment_SearchResult.this.selectedRoomData.setSelectedHotelPosition(hotelPos);

				// The holiday's first room option is the default room; a filtered room type below
				// can replace it.
				Data_SearchResultHolidaysRoomOptions roptions = Consts.findHolidayByAccomodationId((int)id, originalSearchResult).getRoomOptions()[0];
				Fragment_SearchResult.this.selectedRoomData.setRoomId(roptions.getRoomIds());
				
				if(Fragment_SearchResult.this.filter.isFilterActive()) {
					Data_SearchResultHolidays holiday = Consts.findHolidayByAccomodationId((int)id, originalSearchResult);
					// A board position is only chosen when the filter names at least one board
					// type.
					if(Fragment_SearchResult.this.filter.getBoardTypes().size() > 0) {
						Fragment_SearchResult.this.selectedRoomData.setselectedBoardPosition(Consts.findBoardCodePosInHoliday(holiday));	
					}
					
					// Filter room types are tried in order, and for each one every room option of
					// the holiday is checked against that option's first room. The first match
					// sets the room ids and position, and the flag ends both loops. For example,
					// with filter types [A, B] and options whose first rooms are [X, A], option 1
					// is chosen.
					if(Fragment_SearchResult.this.filter.getRoomTypes().size() > 0 ) { 
						boolean found = false;
						for(int i = 0; i< Fragment_SearchResult.this.filter.getRoomTypes().size(); i++) {
							for(int j = 0; j< holiday.getRoomOptions().length; j++) {
								if(Consts.findRoomIdByRoomType(Fragment_SearchResult.this.filter.getRoomTypes().get(i), originalSearchResult) == holiday.getRoomOptions()[j].getRooms()[0].getRoomId()) {
									Fragment_SearchResult.this.selectedRoomData.setRoomId(holiday.getRoomOptions()[j].getRoomIds());
									Fragment_SearchResult.this.selectedRoomData.setSelectedRoomPosition(j);
									found = true;
									break;
								}
							}
							if(found) {
								break;
							}
						}
					}
				}

				// The details fragment replaces the content frame under the back stack name
				// "searchResultDetails".
				Fragment fragment = new Fragment_SearchResultDetails();
				fragment.setArguments(args);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.addToBackStack("searchResultDetails");
				ft.replace(R.id.content_frame, fragment).commit();

				// The adapters are released on leaving. Coming back runs onResume, which rebuilds
				// them through dataLoaded.
				resultListView.setAdapter(null);
				resultListViewHorizontal.setAdapter(null);

				adapter = null;
				adapter2 = null;
			}
		});

		resultListViewHorizontal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts a page to a result index and wraps the extra pages. With 5 hotels, page
				// 0 gives index 4 and page 6 gives index 0.
				int pos2 = position - 1;
				if (pos2 > (searchResult.getAccommodations().length - 1)) {
					pos2 = 0;
				}

				if (pos2 < 0) {
					pos2 = searchResult.getAccommodations().length - 1;
				}

				selectedHotel = pos2;
				lastSelectedHorizontalListItem = position;

				// The camera only follows the page when a map is available.
				Data_HotelDetailsGeoLocation loc = searchResult.getAccommodations()[pos2].getGeoLocation();
				LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
				if (mapView != null) {
					moveToCurrentLocation(pos);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Once scrolling stops, a wrap page is swapped for its real twin without
				// animation. With 5 hotels the count is 7: page 0 jumps to 5, and page 6 jumps to
				// 1.
				if(state == ViewPager.SCROLL_STATE_IDLE) {
					int curr = resultListViewHorizontal.getCurrentItem();
					int lastReal = resultListViewHorizontal.getAdapter().getCount() - 2;
					if(curr == 0) {
						Fragment_SearchResult.this.resultListViewHorizontal.setCurrentItem(lastReal, false);

					} else if(curr > lastReal) {
						Fragment_SearchResult.this.resultListViewHorizontal.setCurrentItem(1,false);
					}
				}
			}

		});
	}

	@Override
	public void onResume() {
		// The new selection object is shared through InitialDataParser, so that later screens read
		// the object the click listener fills.
		this.selectedRoomData = new Data_SelectedRoomDatas();
		InitialDataParser.setSelectedRoomDatas(this.selectedRoomData );
		if(this.searchData == null) {
			Intent intent = new Intent(getActivity().getApplicationContext(),Activity_HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
		}

		// A new search runs when there is no result yet or a reload was requested; the flag is
		// cleared first so the next resume reuses the result. Otherwise onDataLoaded(null)
		// redisplays the current filter and result.
		if(this.searchResult == null || searchData.isShouldReload()) {
			searchData.setShouldReload(false);
			Consts.startSearch(getActivity().getApplicationContext(), this, searchData);
		} else {
			onDataLoaded(null);
		}
		Activity_SearchResult.selectedFragment = 100;
		super.onResume();
	}

	/**
	 * Highlights the marker for the current pager page in red and the rest in azure, then animates
	 * the camera to the given point. The highlight comes from the pager page, clamped to the
	 * marker range, not from the point passed in.
	 */
	private void moveToCurrentLocation(LatLng currentLocation) {
		// A null first entry means the array was allocated but not yet filled, so the markers are
		// built now.
		if (markers[0] == null && mapView != null) {
			createMarkers();
		}

		int selpos = resultListViewHorizontal.getCurrentItem() - 1; 
		if(selpos < 0 ) {
			selpos = 0;
		}
		if (selpos > (markers.length - 1) ) {
			selpos = markers.length - 1;
		}

		for (int i = 0; i < markers.length; i++) {
			markers[i].setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
			if(selpos == i) {
				markers[i].setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			}
		}

		mapView.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
	}

	/**
	 * Drops any previous map, fetches it again from the map fragment and, if it is ready, adds
	 * markers, click handling and the first camera move. A null map leaves everything unset.
	 */
	private void createMapView() {
		if (mapView != null) {
			mapView.clear();
			mapView = null;
		}

		if (mapView == null) {
			mapView = supportMapFragment.getMap();
			if (mapView != null) {
				createMarkers();
				// A tapped marker turns the pager to page i+1, which fires onPageSelected and
				// moves the camera. Returning false keeps the map's default marker behaviour.
				mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						for (int i = 0; i < markers.length; i++) {
							if (marker.equals(markers[i])) {
								resultListViewHorizontal.setCurrentItem(i+1,false);
								break;
							}
						}
						return false;
					}
				});
				// Starts at zoom level 3 and then centres on the first accommodation.
				mapView.animateCamera(CameraUpdateFactory.zoomTo(3));

				Data_HotelDetailsGeoLocation loc = searchResult.getAccommodations()[0].getGeoLocation();
				LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
				moveToCurrentLocation(pos);
			}
		}
	}

	/**
	 * Clears the map, then adds one marker per accommodation into the preallocated array, and fits
	 * the camera to a bounds box holding all of them. The box uses the full display size with 10
	 * pixels of padding.
	 */
	private void createMarkers() {
		this.mapView.clear();
		for (int i = 0; i < searchResult.getAccommodations().length; i++) {
			Data_HotelDetailsGeoLocation loc = searchResult.getAccommodations()[i].getGeoLocation();
			LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
			markers[i] = mapView.addMarker(new MarkerOptions().position(pos));
		}

		if(markers.length == 0 || markers == null) {
			getActivity().finish();
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < markers.length; i++) {
			builder.include(markers[i].getPosition());
		}

		LatLngBounds bounds = builder.build();
		mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(
				bounds,
				this.getResources().getDisplayMetrics().widthPixels,
				this.getResources().getDisplayMetrics().heightPixels, 10
				));
	}

	@Override
	public void onPause() {
		// The map reference is dropped on pause; dataLoaded fetches it again after the next load.
		if (mapView != null) {
			mapView.clear();
			mapView = null;
		}
		super.onPause();
	}

	/**
	 * Runs after each search and after each sort or redisplay request, and decides between the
	 * empty-result dialogs and building the full screen.
	 */
	public void dataLoaded(Object param) {
		this.filter = InitialDataParser.getFilter();
		if(this.filter.isFilterActive()) {
			this.filterSelectorStatusLbl .setText("ON");
			this.searchResult = this.filter.getFilteredSearchResult();
		} else {
			this.filterSelectorStatusLbl .setText("OFF");
			this.searchResult = InitialDataParser.getSearchResult();
		} 

		// Sorting happens before the adapters and markers are built, so the list, pager and map
		// all use the same order.
		this.searchResult.resortData(this.resortLowToHigh);
		
		if(this.searchResult == null || this.searchResult.getNumberOfResults() == 0 || this.searchResult.getAccommodations() == null || this.searchResult.getAccommodations().length == 0) {
			// With more than one region, one dialog is shown. If a filter is active, closing it
			// opens the filter screen; otherwise it ends the activity.
			if(this.searchData.getDestination().getRegions().length > 1) {
				Data_Error errorMsg = new Data_Error();
				errorMsg.setMessage("Sorry, we couldn\u2019t find any holidays that match your exact requirements.\nPlease amend your search criteria and try again or contact Sales Centre on 0113 496 0000.");

				ErrorMsgDialog dialog;
				if(this.filter.isFilterActive()) {
					dialog = new ErrorMsgDialog(getActivity(), errorMsg, new OnDialogCompleteListener() {
						@Override
						public void onDialogComplete(Object... params) {
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							ft.addToBackStack("filter");
							ft.replace(R.id.content_frame, new Fragment_Filter()).commit();
						}

					},"Not found", null);
				} else {
					dialog = new ErrorMsgDialog(getActivity(), errorMsg, new OnDialogCompleteListener() {
						@Override
						public void onDialogComplete(Object... params) {
							getActivity().finish();
						}
					},"Not found", null);
				}
				// The dialog cannot be cancelled and is committed allowing state loss, so a load
				// result that arrives after state is saved can still show it.
				dialog.setCancelable(false);
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(dialog,"errorDialog");
				ft.commitAllowingStateLoss();
			} else {
				// With a single region the dialog offers choices. "All" gathers every resort id
				// for the region from the JSON "id" fields and searches again. Any other choice
				// opens the resort screen for the "beach" type, or destination selection
				// otherwise. A JSON error leaves the user where they are.
				ErrorMsgDialog2 dialog = new ErrorMsgDialog2(getActivity(), new OnDialogCompleteListener() {
					@Override
					public void onDialogComplete(Object... params) {
						String status = (String)params[0];
						if(status.equals("All")) {
							try {
								JSONArray resorts = InitialDataParser.getResortsForRegionId(searchData.getRegionId());
								int[] ids = new int[resorts.length()];
								for(int i =0; i < resorts.length(); i++) {
									ids[i] = resorts.getJSONObject(i).getInt("id");
								}
								searchData.setResortIds(ids);
								Consts.startSearch(getActivity(), Fragment_SearchResult.this, searchData);
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Intent intent = null;
							if(searchData.getType().equals("beach")) {
								intent = new Intent(getActivity().getApplicationContext(),Activity_ResortActivity.class);
							} else {
								intent = new Intent(getActivity().getApplicationContext(),Activity_DestinationSelect.class);
							}
							if (intent != null) {
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					}
				}
						);
				dialog.setCancelable(false);
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(dialog,"errorDialog");
				ft.commitAllowingStateLoss();
			}
		} else {
			this.regionLabel.setText(searchData.getDestinationDescription());
			// Several resort ids are shown as "All resorts"; a single id is looked up by name.
			if (this.searchData.getResortIds().length > 1) {
				this.resortLabel.setText("All resorts");
			} else {
				this.resortLabel.setText(InitialDataParser.findRegionOrResortNameById(this.searchData.getResortIds()[0]));
			}

			// The marker array is sized before any map work, because createMarkers writes into it
			// by index.
			this.markers = new Marker[this.searchResult.getAccommodations().length];


			// getMap may still return null; then the map setup is skipped and only the list and
			// pager are built.
			if (this.mapView == null) {
				this.mapView = supportMapFragment.getMap();
			}

			if (this.searchResult != null && this.searchResult.getAccommodations() != null && this.searchResult.getAccommodations().length > 0 && this.mapView != null) {
				this.createMapView();
			}

			this.initAdapter();
			this.init();
		}

	}

	@Override
	public void onClick(View v) {
		// Switches between the list and the map-and-pager container, and swaps the icon to offer
		// the other mode.
		if (v == this.viewModeIcon) {
			if (this.isResultListViewVertical == true) {
				this.resultListView.setVisibility(View.GONE);
				this.searchResultListMapContainer.setVisibility(View.VISIBLE);
				this.viewModeIcon.setImageResource(R.drawable.list_view_button);
				this.isResultListViewVertical = false;
			} else {
				this.resultListView.setVisibility(View.VISIBLE);
				this.searchResultListMapContainer.setVisibility(View.GONE);
				this.viewModeIcon.setImageResource(R.drawable.map_view_button);
				this.isResultListViewVertical = true;
			}
		}
		if(v == resortIcon) {
			// The chosen sort order comes back through onDialogComplete.
			ResortDialog dialog = new ResortDialog(getActivity(), this);
			dialog.show(getChildFragmentManager().beginTransaction(), "resortDialog");	
		}

		if(v == this.filterSelectorBtn) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("filter");
			ft.replace(R.id.content_frame, new Fragment_Filter()).commit();
		}

	}

	@Override
	public void onDataLoaded(Object param) {
		dataLoaded(param);
	}

	@Override
	public void onDataLoadFailed(Object param) {
		Data_Error errorData = null;
		// Does nothing while an error dialog is already attached, so repeated failures show a
		// single dialog.
		if(getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String)param ; 
			Gson gson = new Gson();
			// A parameter containing "message" is parsed as a JSON error. If parsing fails, the
			// raw text becomes the message.
			if(content != null && content.contains("message")) {
				try {
					errorData = gson.fromJson(content, Data_Error.class);
				} catch(Exception e) {
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			} else {
				// Without a usable message, a generic error is built with one empty additional
				// entry. Its text depends on whether a network is available.
				errorData = new Data_Error();
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();

				if(Consts.isNetworkAvailable(getActivity().getApplicationContext())) {
					errorData.setMessage("An error occured.\nPlease try again.");
				} else {
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}

			// Closing the failure dialog always ends the activity.
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, new OnDialogCompleteListener() {
				@Override
				public void onDialogComplete(Object... params) {
					getActivity().finish();
				}});
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog,"errorDialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDialogComplete(Object... params) {
		// The first parameter names the dialog. For the resort dialog, mode 0 sorts ascending and
		// any other mode descending. The pager then returns to its first real page, and the data
		// is shown again without a new search.
		String resortDialog = (String)params[0];
		if(resortDialog.equals("resortDialog")) {
			int mode = (Integer)params[1];
			if(mode == 0 ) {
				this.resortLowToHigh = true;
			} else {
				this.resortLowToHigh = false;
			}
			this.lastSelectedHorizontalListItem = 1;
			this.dataLoaded(null);
		}
	}

	@Override
	public void onDataLoadStart() {
		// The progress dialog is added once per load. onDataLoadFinished dismisses it and clears
		// the field so the next load can show it again.
		if(this.pDialog == null) {
			this.pDialog = new MyProgressDialog(getActivity());
			this.pDialog.setCancelable(false);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(this.pDialog,"progressDialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDataLoadFinished() {
		if(this.pDialog != null) {
			this.pDialog.dismissAllowingStateLoss();
			this.pDialog = null;
		}
	}

}
