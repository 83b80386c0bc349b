/*
 * Lists the resorts of the region chosen in the shared search data. A tap stores the chosen resort
 * ids and the served-by airport code in that data, then opens the duration screen. On each resume
 * the activity finishes if no region is set; otherwise it builds the list from the cached initial
 * data, or loads that data first. During that load, the OnDataLoadedListener callbacks show a
 * progress dialog, build the list on success, or show an error dialog that finishes the activity
 * when dismissed.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callarix.travelapp.Adapters.Resorts_ListAdapter;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import org.json.JSONArray;

public class Activity_ResortActivity extends FragmentActivity  implements OnDataLoadedListener {
	private ListView resortsList;
	private final String TAG = Activity_ResortActivity.class.getSimpleName();
	private Data_SearchData searchData;
	private MyProgressDialog pDialog;
	/**
	 * Resort ids in list order, kept so the "All resorts" row can select all of them.
	 */
	private int[] ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.resorts_layout);
		resortsList = (ListView) findViewById(R.id.resortsList);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
		TextView title = (TextView) findViewById(R.id.select_resort_lbl);
		title.setTypeface(tf);
	}

	@Override
	protected void onResume() {
		searchData = InitialDataParser.getSearchData();
		
		// A region id of 0 means none is chosen; the activity finishes, but super.onResume is
		// still called before returning.
		if(searchData == null || searchData.getRegionId() == 0) {
			finish();
			super.onResume();
			return;
		}
		
		// When the initial data is missing or due for a reload, it is loaded with this activity as
		// listener, and onDataLoaded then calls loadList.
		if(InitialDataParser.getinitialDataRoot() == null || Consts.shouldReloadInitialData(getApplicationContext())) {
			InitialDataParser.loadInitialData(getApplicationContext(), Activity_ResortActivity.this, true);
		} else {
			loadList();
		}
		super.onResume();
	}

	private void loadList() {
		try {
			// No resorts for the region, or any JSON error below, closes the screen; the missing
			// case logs the region id first.
			JSONArray resorts = InitialDataParser.getResortsForRegionId(searchData.getRegionId());
			if(resorts == null || resorts.length() == 0) {
				Log.e("Activity_Resortactivity", Integer.toString(searchData.getRegionId()));
				finish();
				return;
			}
			
			String[] names = new String[resorts.length()];
			ids = new int[resorts.length()];
			JSONArray servedBy = InitialDataParser.getRegion(searchData.getRegionId()).getJSONArray("servedBy");
			for(int i = 0; i < resorts.length(); i++) {
				names[i] = resorts.getJSONObject(i).getString("name");
				ids[i] = resorts.getJSONObject(i).getInt("id");
			}
			
			// Only the first servedBy code of the region is handed to the adapter.
			Resorts_ListAdapter adapter = new Resorts_ListAdapter(getApplicationContext(), names, ids, servedBy.getString(0));
			resortsList.setAdapter(adapter);
			resortsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent intent = new Intent(getApplicationContext(), Activity_DurationActivity.class);
					TextView arrival_iata_code = (TextView) view.findViewById(R.id.servedbyiata);
					searchData.setDestinationIata(arrival_iata_code.getText().toString());
					TextView resortname = (TextView) view.findViewById(R.id.resortname);
					int[] resortids;
					// The "All resorts" row, matched by its label, selects every id; any other row
					// gives a one-element array holding the row id the adapter reports, so a row
					// with id 42 gives {42}.
					if (resortname.getText().toString().equals("All resorts")) {
						resortids = ids; 
					} else {
						resortids = new int[]{(int) id};
					}
					searchData.setResortIds(resortids);
					searchData.setShouldReload(true);
					startActivity(intent);
				}});
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataLoaded(Object param) {
		loadList();
	}

	public void onBackClicked(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDataLoadFailed(Object param) {
		// The tag lookup keeps a second error dialog from stacking on one already shown.
		if(getSupportFragmentManager().findFragmentByTag("errorDialog") == null) {
			String content = (String) param;
				Gson gson = new Gson();
				Data_Error errorData;
				// Content that mentions "message" is parsed as Data_Error JSON, falling back to
				// the raw text as the message if parsing fails; other content gets a generic
				// message chosen by connectivity, plus one empty additional entry.
				if(content != null && content.contains("message")) {
					try {
						errorData = gson.fromJson(content, Data_Error.class);
					} catch (Exception e) {
						errorData = new Data_Error();
						errorData.setMessage(content);
					}
				} else {
					errorData = new Data_Error();
					errorData.setAdditional(new Data_ErrorAdditional[1]);
					errorData.getAdditional()[0] = new Data_ErrorAdditional();
					if(Consts.isNetworkAvailable(getApplicationContext())) errorData.setMessage("An error occured.\nPlease try again.");
					else errorData.setMessage("You are not connected to the internet, please try again later!");					
				}
				ErrorMsgDialog dialog = new ErrorMsgDialog(Activity_ResortActivity.this, errorData, 
						new OnDialogCompleteListener() {
							@Override
							public void onDialogComplete(Object... params) {
								finish();
							}
						});
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(dialog, "errorDialog");
				// The dialog cannot be cancelled, so the screen leaves only through its completion
				// callback, which finishes the activity.
				dialog.setCancelable(false);
				ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDataLoadStart() {
		// The progress dialog is added through a transaction that allows state loss, so a load
		// that starts after the state was saved can still show it.
		pDialog = new MyProgressDialog(Activity_ResortActivity.this);
		pDialog.setCancelable(false);
	    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(pDialog, "progressDialog");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDataLoadFinished() {
		// The null check lets onDataLoadFinished run more than once without error.
		if(pDialog != null) {
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
}
