/*
 * Shows an expandable list of destination groups for the holiday type chosen in the shared search
 * data, each group listing its region names. On resume it either builds the list at once from
 * departure data already held by InitialDataParser, or asks the parser to load it with this
 * activity as the OnDataLoadedListener, whose callbacks show a progress dialog, build the list or
 * show an error dialog. Tapping a region stores its id and description in the search data, then
 * opens the resort screen for beach searches or, for other types, gathers resort ids and the
 * serving airport code and opens the duration screen.
 */
package com.callarix.travelapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Adapters.Destinations_ExpandableListAdapter;
import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_HolidayTypes;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_region;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DestinationSelect extends FragmentActivity implements OnDataLoadedListener{

	private ExpandableListView expListView;
	
	/**
	 * Fetched again from InitialDataParser on every resume and written by the child click handler;
	 * for beach searches it is also serialized into the intent extra.
	 */
	private Data_SearchData searchData;
	
	private Data_InitialData initialData;
	
	/**
	 * Set in onDataLoadStart and dismissed and cleared in onDataLoadFinished; null means this
	 * activity is showing no progress dialog.
	 */
	private MyProgressDialog pDialog;
	
	private final String TAG = "Activity_DestinationSelect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, otherwise Android throws when
		// the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.destination_layout);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Oswald-Regular.ttf");
		TextView title = (TextView) findViewById(R.id.select_destination_lbl);
		title.setTypeface(tf);		
		
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
	    super.onStart();
	}
	
	protected void onResume() {
		
		try{
		
			// Read again on each resume so the list and the click handler work on the parser's
			// current search data.
			searchData = InitialDataParser.getSearchData();
			
	        expListView = (ExpandableListView) findViewById(R.id.lvExp);
				
			// Cached departure data is reused unless Consts asks for a reload; otherwise the load
			// reports back through the listener methods below, and onDataLoaded builds the list.
			if(InitialDataParser.getDepartureAirportObjects() != null && 
					!Consts.shouldReloadInitialData(getApplicationContext())) {
				loadList();
			} else{
				InitialDataParser.loadInitialData(getApplicationContext(), this, true);
			}
		
	        EasyTracker easytracker = EasyTracker.getInstance(this);
	        // The wasTracked flag limits the screen view to one send per activity instance; the
	        // screen name is set only for "beach" and "city", so other types send it without
	        // setting one here.
	        if(easytracker != null && searchData.getType() != null && !wasTracked) {
	        	wasTracked = true;
	        	if(searchData.getType().equals("beach")) easytracker.set("&cd", "Beach holidays");
	            if(searchData.getType().equals("city")) easytracker.set("&cd", "City breaks");
	            easytracker.send(MapBuilder
	                  .createAppView()
	                  .build());
	        }
		
		}
		catch(Exception e){
			// Any failure while resuming, including a null search type, ends the activity instead
			// of showing a partial screen.
			e.printStackTrace();
			finish();
		}
		super.onResume();
	}
	
	
	private void loadList() {
		ArrayList<Data_DeparturesData> departuresData = InitialDataParser.getDepartureAirportObjects();
		if(departuresData != null) {
					
				// Finds the default departure airport and takes its region list; if no airport
				// matches, availableRegions stays null and is passed to the adapter as null.
				String defaultIata = searchData.getDefaultDeparture();
				
				int[] availableRegions = null;
				
				int i;
				for(i=0;i<departuresData.size();i++) {
					if(defaultIata.equals(departuresData.get(i).getIata())) {
						availableRegions = departuresData.get(i).getRegions();
						break;
					}
				}
				
				Gson gson = new Gson();
				// The holiday types JSON is converted to text and parsed by Gson; the loop picks
				// the first type whose name equals the search type, and if none matches htype
				// stays null and the list gets no groups.
				Data_HolidayTypes[] htypes = gson.fromJson(InitialDataParser.getHolidayTypes().toString(), Data_HolidayTypes[].class);
				Data_HolidayTypes htype = null;
				if(htypes == null) finish();
				for(i=0;i<htypes.length;i++) {
					try{
						if(searchData.getType().equals(htypes[i].getType())) {
							htype = htypes[i];
							break;
						}
					}catch(Exception e){
						e.printStackTrace();
						finish();
						break;
					}
				} 
				// Itt szedjük be a displayelendő régiókat
				
				// This ArrayList will contain the main, parent groups to be displayed
				ArrayList<String> destinationNames = new ArrayList<String>();
				// The adapter also needs the region codes of every group
				ArrayList<int[]> allRegcodes = new ArrayList<int[]>();
				
				// Keyed by destination description, so two destinations with the same description
				// share one entry and the later one's region names replace the earlier ones, while
				// destinationNames keeps both.
				HashMap<String, ArrayList<String>> allData = new HashMap<String, ArrayList<String>>();
				
				if(htype != null) {
					// We iterate through all destinations
					for(i=0;i<htype.getDestinations().length;i++) {
						// We get the destinations' region codes in an array
						int[] destRegCodes = htype.getDestinations()[i].getRegions();
						// We will iterate through all the region codes for the current parent, so we create temporal variables to store them
						boolean regionIsEmpty = false;
						// Collects the names for this destination only; it is stored in allData
						// just when every region code resolved.
						ArrayList<String> regionNames = new ArrayList<String>();
						// We iterate through the region codes of the current parent
						for(int j=0;j<destRegCodes.length;j++) {
							// We get the region data from the InitialDataParser
							JSONObject regjson = InitialDataParser.getRegion(destRegCodes[j]);
							if(regjson != null) {
								// If we got a region, we deserialize it into a Data_region object
								Data_region reg = gson.fromJson(regjson.toString(), Data_region.class);
								// We then add the name of the Data_region object to the SubGroups temporal arraylist for the currently iterated destination
								regionNames.add(reg.getName());
							} else {
								// If we didn't get a region from the JSONObject AKA it was NULL, then we will not add it 
								regionIsEmpty = true;
							}
						}
						// A destination is skipped whole if any of its region codes has no region
						// data, e.g. codes {5, 7} where region 7 is missing drops the group even
						// though region 5 exists; skipping all three adds together keeps
						// destinationNames and allRegcodes aligned by index.
						if(!regionIsEmpty) {
							// We add the temporal int[] to the list that we will send into the Adapter
							allRegcodes.add(destRegCodes);				
							// We don't add groups with missing regions
							// We add the destination's name
							destinationNames.add(htype.getDestinations()[i].getDescription());
							// We add all the children that we want to display
							allData.put(htype.getDestinations()[i].getDescription(), regionNames);
						}
					}
				}				

				// Group i of the adapter is destinationNames[i] with region codes allRegcodes[i]
				// and children allData[destinationNames[i]]; availableRegions comes from the
				// departure airport found above.
				Destinations_ExpandableListAdapter adapter = new Destinations_ExpandableListAdapter(getApplicationContext(), destinationNames, allData, allRegcodes, availableRegions);
		        expListView.setAdapter(adapter);
		        // This opens all the parent groups
		        for(i=0; i<adapter.getGroupCount(); i++) {
		        	// All groups start expanded, and the group click handler below stops the user
		        	// from collapsing them.
		        	expListView.expandGroup(i);
		        }
		        // OnClickListener on the expandable list view
		        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {		
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						TextView idTv = (TextView)v.findViewById(R.id.list_item_id);
						// The region id is read back from the row's list_item_id text; text that
						// is not an integer throws NumberFormatException.
						int rid = Integer.valueOf(idTv.getText().toString());
						TextView descriptionTxtTv = (TextView)v.findViewById(R.id.list_item_txt);
						String description = descriptionTxtTv.getText().toString();
						searchData.setRegionId(rid);
						searchData.setDestinationDescription(description);
						searchData.setShouldReload(true);
						// Beach searches hand the search data to the resort screen as a string
						// extra; every other type picks resorts here.
						if(searchData.getType().equals("beach")) {
								Intent intent = new Intent(getApplicationContext(), Activity_ResortActivity.class);
								intent.putExtra("searchData", Consts.getSearchDataAsString(searchData));
								startActivity(intent);
						} else {
							try {
								JSONArray resorts = InitialDataParser.getResortsForRegionId(searchData.getRegionId());
								
								// Builds one id per resort of the region, e.g. resorts
								// [{"id":12},{"id":15}] give ids {12, 15}.
								int[] ids = new int[resorts.length()];
								for(int i=0; i<resorts.length(); i++){
									ids[i] = resorts.getJSONObject(i).getInt("id");
								}
								JSONArray servedBy = InitialDataParser.getRegion(searchData.getRegionId()).getJSONArray("servedBy");
								searchData.setResortIds(ids);
								// The first servedBy entry becomes the destination airport; an
								// empty array throws JSONException, which is caught, so no screen
								// opens.
								searchData.setDestinationIata(servedBy.getString(0));
								Intent intent = new Intent(getApplicationContext(), Activity_DurationActivity.class);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Returning true marks the child click as handled.
						return true;
					}
				});
		        
		        // OnClickListener on the group
		        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {						
						// Consuming every group click keeps the groups expanded.
						return true;
					}
				});
		} else {
			// We don't have an initial data, error occurred
			Log.e(TAG, "loadList() departuresData is null");
			finish();
		}
	}
	
	private void loadListCity(){
		initialData = InitialDataParser.getInitialData();
	
		initialData.getRegionIdsForIATA(searchData.getDefaultDeparture());
	}
	
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
	};
	
	public void onBackClicked(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes before the default back handling runs.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDataLoaded(Object param) {
		loadList();
	}

	@Override
	public void onDataLoadFailed(Object param) {
		// The tag check keeps a second failure from stacking another error dialog on the first.
		if(getSupportFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String) param;
			Gson gson = new Gson();
			Data_Error errorData;
			// Responses that mention "message" are parsed as a Data_Error; if parsing fails, the
			// raw response text becomes the message.
			if(content != null && content.contains("message")) {
				try{
					errorData = gson.fromJson(content, Data_Error.class);
				} catch (Exception e) {					
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			} else {
				// Without a usable server error, a message is built here with one empty additional
				// entry, its wording chosen by whether a network is available.
				errorData = new Data_Error();
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				if(Consts.isNetworkAvailable(getApplicationContext())) {
					errorData.setMessage("An error occured.\nPlease try again.");
				} else {
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}
			
			ErrorMsgDialog dialog = new ErrorMsgDialog(this, errorData, new OnDialogCompleteListener() {
				
				@Override
				public void onDialogComplete(Object... params) {
					// Closing the error dialog always ends the activity, since there is no list to
					// show.
					finish();		
				}
			});
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog, "errorDialog");
			dialog.setCancelable(false);
			// Allowing state loss lets the dialog be added even when the load callback arrives
			// after the activity state was saved.
			ft.commitAllowingStateLoss();
		}
	}

	protected void onDestroy() {
		// Detaching the adapter lets the list view drop its references to the destination data
		// before the activity goes.
		expListView.setAdapter((ExpandableListAdapter) null);
		expListView = null;
		super.onDestroy();
	};
	
	@Override
	public void onDataLoadStart() {
		// Not cancelable, so the user waits until onDataLoadFinished dismisses it.
		pDialog = new MyProgressDialog(this);
		pDialog.setCancelable(false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(pDialog, "progressDialog");
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onDataLoadFinished() {
		if(pDialog != null) {
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
	
	/**
	 * Survives repeated resumes of the same instance, so returning to this screen does not send
	 * another screen view.
	 */
	private boolean wasTracked = false;
	
	
}
