/*
 * Lets the user pick the booking contact. Contact records saved as JSON files in a private app
 * directory are read into an expandable list with one group, and tapping one stores it on the
 * booking object and replaces the content frame with Fragment_ContactDetails. onResume first
 * checks that InitialDataParser has its countries list; if not, it starts loading it with this
 * fragment as the listener, and onDataLoaded later enables the new-contact button and fills the
 * list. Rows other than the current contact can be deleted after a confirmation, which removes the
 * matching file and rebuilds the list.
 */
package com.callarix.travelapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BookContactDetails;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.io.File;
import java.util.HashMap;

public class Fragment_SelectContactDetails extends Fragment implements View.OnClickListener,OnDataLoadedListener{
	private final String TAG = "Fragment_SelectContactDetails";
	private TextView pageTitleLbl;
	private TextView newContactLbl;
	private View backBtn;
	private FrameLayout newContactBtn;
	
	/**
	 * Group titles; the adapter uses each title as the key into contactDetailsData, so loadData
	 * sets both together.
	 */
	private String[] groupData;
	private HashMap<String, Data_BookContactDetails[]> contactDetailsData;	
	private ExpandableListView expList;
	private Data_Booking bookingData;
	
	private boolean canLoadData;
	private Data_SearchData searchData;
	/**
	 * Progress dialog shown from onDataLoadStart until onDataLoadFinished; null means none is
	 * showing.
	 */
	private MyProgressDialog pDialog;
	@Override
	public void onResume() {
		// While the countries list is missing, the new-contact button has no listener;
		// onDataLoaded sets it once loading succeeds.
		if(InitialDataParser.getCountries() == null)
		{
			newContactBtn.setOnClickListener(null);
			InitialDataParser.loadCountries(getActivity().getApplicationContext(),this);
		}
		else{
			newContactBtn.setOnClickListener(this);
			loadData();
		}
		
		// Records this screen in the activity's static selectedFragment field.
		Activity_SearchResult.selectedFragment = 107;
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.passenger_select_layout, null, false);
		
	    // The booking object comes from InitialDataParser, so the contact set on it in the child
	    // click handler is held there, not in this fragment.
	    bookingData = InitialDataParser.getBookingData();
			
		pageTitleLbl = (TextView)view.findViewById(R.id.psel_page_title_lbl);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Oswald-Regular.ttf");		
		pageTitleLbl.setTypeface(tf);
		pageTitleLbl.setText("Select Booking Contact");
		
		newContactLbl = (TextView)view.findViewById(R.id.psel_enter_new_lbl);
		newContactLbl.setText("Enter New Booking Contact");
				
		backBtn = view.findViewById(R.id.psel_backBtn);
		backBtn.setOnClickListener(this);

		newContactBtn = (FrameLayout) view.findViewById(R.id.psel_enter_new_btn);

		expList = (ExpandableListView) view.findViewById(R.id.psel_list);
		// Created here, before onResume calls loadData; each later loadData puts its array under
		// the same key, replacing the previous one.
		contactDetailsData = new HashMap<String, Data_BookContactDetails[]>();
		
		return view;
	}	
	
	/**
	 * Reads every file in the directory into one array, so three saved files give a group with
	 * three children and no files give an empty group. getDir creates the directory if it is
	 * missing.
	 */
	private void loadData() {
		File prefsdir = getActivity().getApplicationContext().getDir("savedContactDetails", Context.MODE_PRIVATE);
		if(prefsdir.exists() && prefsdir.isDirectory())
		{
			String [] list = prefsdir.list();
			if(list != null)
			{
				Gson gson = new Gson();
				Data_BookContactDetails[] cd = new Data_BookContactDetails[list.length];
				for(int i=0;i<list.length;i++)
				{
					cd[i] = new Data_BookContactDetails();
					File f=new File(prefsdir,list[i]);					 
					String json = Consts.loadFile(f);
					// The parsed object replaces the placeholder made two lines above.
					cd[i] = gson.fromJson(json, Data_BookContactDetails.class);
				}
				
				if(cd != null)
				{
					groupData = new String[]{"Or select a Previously Entered Booking Contact"};
					contactDetailsData.put("Or select a Previously Entered Booking Contact", cd);
					// A new adapter is built on each call, and setAdapter replaces whatever the
					// list showed before.
					SavedContactDetailsAdapter adapter = new SavedContactDetailsAdapter();
					expList.setAdapter(adapter);
					expList.expandGroup(0);
					
					expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						
						@Override
						public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							try{
							
								// The adapter returns the array element for this position, so the
								// selected contact is the parsed record itself.
								Data_BookContactDetails selectedContact = (Data_BookContactDetails) adapter.getChild(groupPosition, childPosition);
								bookingData.setContactDetails(selectedContact);									
								
								Fragment fragment = new Fragment_ContactDetails();							
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								// Putting the transaction on the back stack lets the back button
								// return to this list.
								ft.addToBackStack("contactDetails");

								ft.replace(R.id.content_frame, fragment).commit();
							}catch(Exception ex)
							{
								ex.printStackTrace();
							}							
							// Returning false leaves the click unconsumed.
							return false;
						}
					});
				
					// The single group stays expanded
					expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
							return true;
						}
					});					
				}
			 }
			
		}
	}
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored buttons.
		if(v == newContactBtn){
			Fragment fragment = new Fragment_ContactDetails();							
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("contacDetails");
			
			ft.replace(R.id.content_frame, fragment).commit();	
		}
		if(v == backBtn)
		{
			// Leaves this screen by undoing the last back-stack transaction.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	private class SavedContactDetailsAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {			
			// Looks up the group title, then the contact array stored under it, then the element
			// at childPosition.
			return contactDetailsData.get(groupData[groupPosition])[childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids follow position, so child 0 has id 1; hasStableIds returns false to match.
			return childPosition + 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {				
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_deletable, null, false);				
			}			
			final Data_BookContactDetails cd = (Data_BookContactDetails) getChild(groupPosition, childPosition);
			TextView title = (TextView) convertView.findViewById(R.id.list_item_txt);
			TextView filenameLbl = (TextView) convertView.findViewById(R.id.list_item_filename);
			FrameLayout deleteBtn = (FrameLayout) convertView.findViewById(R.id.list_item_delete_btn);	
			
			// Shows the same key the delete handler searches for: first name A, surname B and
			// mobile 123 give "A_B_123".
			filenameLbl.setText(cd.getFirstName() + "_" + cd.getSurname() + "_" + cd.getMobileNumber());							
			title.setText(cd.getFirstName() + " " + cd.getSurname());
			// Text colour and the delete button are set in both branches because a recycled row
			// may keep the previous row's.
			if(!isChildSelectable(groupPosition, childPosition))
			{
				title.setTextColor(Color.rgb(170, 170, 170));
				deleteBtn.setVisibility(View.INVISIBLE);
			}
			else
			{
				// The listener captures this row's contact as final, so the dialog deletes the
				// record the row showed when it was bound.
				deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity())
						.setTitle("Alert")
						.setMessage("Are you sure to delete?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								File prefsdir = getActivity().getApplicationContext().getDir("savedContactDetails", Context.MODE_PRIVATE);
								// A file is found by comparing its name with first name, surname
								// and mobile joined by underscores; the loop stops at the first
								// match.
								String filename = cd.getFirstName() + "_" + cd.getSurname() + "_" + cd.getMobileNumber();
								if(prefsdir.exists() && prefsdir.isDirectory())
								{
									String [] list = prefsdir.list();
		
									for(String s : list)
									{
										if(s.equals(filename))
										{
											File f=new File(prefsdir,s);
											if(f.exists())
												f.delete();
											break;
										}
									}
									// Rereads the directory so the deleted record drops out of the
									// list.
									loadData();
								}
								notifyDataSetChanged();
							}
						}).setNegativeButton("No", null).show();
					}
				});	
				title.setTextColor(Color.rgb(0, 0, 0));
				deleteBtn.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return contactDetailsData.get(groupData[groupPosition]).length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groupData.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {				
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_group, null, false);				
			}			
			TextView title = (TextView) convertView.findViewById(R.id.list_group_txt);			
			title.setText(groupData[groupPosition]);
			return convertView;

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// The contact already set on the booking can't be selected again
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			// A row is selectable unless the booking already has a contact with the same
			// name-and-mobile key; if the booking has contact A_B_123, the row for A_B_123 returns
			// false.
			boolean result = true;
			if(bookingData != null && bookingData.getContactDetails() != null)
			{
				Data_BookContactDetails cd = (Data_BookContactDetails) getChild(groupPosition, childPosition);
				Data_BookContactDetails selectedCd = bookingData.getContactDetails();
				
				String filename = cd.getFirstName() + "_" + cd.getSurname() + "_" + cd.getMobileNumber();
				String filenameSelected = selectedCd.getFirstName() + "_" + selectedCd.getSurname() + "_" + selectedCd.getMobileNumber();
					
				if(filename.equals(filenameSelected))
					result = false;
			}
			return result;
		}
		
	}
	@Override
	public void onDataLoaded(Object param) {
		// Same steps as onResume's loaded branch, run once the countries list arrives.
		newContactBtn.setOnClickListener(this);
		loadData();
	}
	@Override
	public void onDataLoadFailed(Object param) {
		// The tag check keeps a second failure from stacking another error dialog.
		if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {

			String content = (String) param;
			Gson gson = new Gson();
			Data_Error errorData;
			// Content mentioning "message" is treated as a JSON error body; if parsing throws, the
			// raw text becomes the message.
			if(content != null && content.contains("message"))
			{
				try {
					errorData = gson.fromJson(content, Data_Error.class);
				} catch (Exception e1) {
					errorData = new Data_Error();
					errorData.setMessage(content);
				}
			}
			else
			{
				errorData = new Data_Error();
				// Gives the error one empty additional entry alongside the message.
				errorData.setAdditional(new Data_ErrorAdditional[1]);
				errorData.getAdditional()[0] = new Data_ErrorAdditional();
				// The message depends on whether a network is available at the time of failure.
				if (Consts.isNetworkAvailable(getActivity().getApplicationContext())) {
					errorData.setMessage("An error occured.\nPlease try again.");
				} else {
					errorData.setMessage("You are not connected to the internet, please try again later!");
				}
			}
			

			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(),
					errorData, new OnDialogCompleteListener() {

						@Override
						public void onDialogComplete(Object... params) {
							// Closing the error dialog leaves this screen.
							getActivity().getSupportFragmentManager().popBackStack();
						}
					});
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog, "errorDialog");
			// Allowing state loss lets the dialog be added even if the fragment's state has
			// already been saved.
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	public void onDataLoadStart() {
		// The new-contact button stays without a listener while loading runs.
		newContactBtn.setOnClickListener(null);
		// The null check stops a second progress dialog from being added.
		if (pDialog == null) {
			pDialog = new MyProgressDialog(getActivity());
			pDialog.setCancelable(false);

			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ft.add(pDialog, "progressDialog");
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	public void onDataLoadFinished() {
		if (pDialog != null) {
			// Resetting to null lets the next onDataLoadStart show a fresh dialog.
			pDialog.dismissAllowingStateLoss();
			pDialog = null;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker et = EasyTracker.getInstance(getActivity());

		if (et != null) {
			// Sets the screen name on the analytics tracker, then sends an app view hit for it.
			et.set("&cd", "Contact selection");
			et.send(MapBuilder.createAppView().build());
		}
	}
}
