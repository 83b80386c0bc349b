/*
 * Lists the holidays saved in the app's private "savedHolidays" directory as an expandable list,
 * grouped by destination label. loadDatas reads four sibling files per holiday, parses two of them
 * into search data and search result objects, and groups them. It builds one Data_SavedHoliday
 * list per group, and the inner adapter renders those lists. Tapping a row replaces this screen
 * with the details fragment. The delete button removes that holiday's files and reruns loadDatas
 * from disk. onResume installs a titled action bar, which onDestroyView swaps back to the home
 * layout unless the user left for the details screen.
 */
package com.callarix.travelapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_InitialData;
import com.callarix.travelapp.Datas.Data_SavedHoliday;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SearchResultAccomodations;
import com.callarix.travelapp.Datas.Data_SearchResultData;
import com.callarix.travelapp.Datas.Data_SearchResultHolidays;
import com.callarix.travelapp.Datas.Data_SearchResultHolidaysRoomOptions;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.Datas.Data_region;
import com.callarix.travelapp.Datas.Data_resort;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Fragment_SavedHolidays extends Fragment{
	private final String TAG = "Fragment_SavedHolidays";
	private DrawerLayout mDrawerLayout;
	private ExpandableListView savedHolidayList;
	private ActionBarActivity parent = null;
	private FrameLayout navBarBtn;
	private Typeface oswaldBoldFont;
	private Typeface oswaldRegularFont;
	private Typeface ptsansBold;
	private Typeface ptsansRegular;
	private Data_InitialData initialData;
	/**
	 * Keyed by group label, and each list keeps the order in which files were read. HashMap has no
	 * order, so groupNames fixes the display order: the adapter's group position indexes
	 * groupNames, and the resulting label indexes this map.
	 */
	private HashMap<String, ArrayList<Data_SavedHoliday>> savedHolidays;
	/**
	 * Holds the part of each "Saved_searchResult_" file name after that prefix, at the same index
	 * as the four saved_ arrays.
	 */
	private ArrayList<String> differentFileDates;
	private ArrayList<String> groupNames;
	/**
	 * These four maps hold parallel lists per group label: index j in each list describes the same
	 * saved holiday until loadDatas merges them into Data_SavedHoliday objects.
	 */
	private HashMap<String, ArrayList<Data_SearchResultData>> groupSearchResult;
	private HashMap<String, ArrayList<Data_SearchData>> groupedSearchData;
	private HashMap<String, ArrayList<Integer>> groupedHotelPosition;
	private HashMap<String, ArrayList<Integer>> groupedHotelIds;
	private SavedHolidaysAdapter adapter;
	private FrameLayout actionbartitled;
	/**
	 * Raw contents of each holiday's files, indexed by the holiday's position in the filtered file
	 * listing and filled by the first loop of loadDatas.
	 */
	private String[] saved_searchResults;
	private String[] saved_searchDatas;
	private int[] saved_hotelPositions;
	private int[] saved_hotelIds;
	/**
	 * Cleared when a child row opens the details screen so onDestroyView leaves the action bar
	 * alone; every onResume sets it back to true.
	 */
	private boolean shouldRestoreHomeActionbar;
	@Override
	public void onResume() {
		// Forces portrait whenever the current configuration is not portrait; the request can
		// recreate the activity.
		if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// onCreateView has normally loaded this already, so the parser is only asked again when
		// the field is still null.
		if(initialData==null) initialData = InitialDataParser.getInitialData();
		// Fonts are created from assets on every resume; the adapter applies them each time it
		// binds a row or group header.
		oswaldBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Bold.ttf");
		oswaldRegularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
		ptsansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Bold.ttf");
		ptsansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
		// The cast, inflation and action bar calls are wrapped together, so any failure is printed
		// and the screen still shows without the custom title.
		try{
			parent = ((ActionBarActivity)getActivity());
			actionbartitled = (FrameLayout)getActivity().getLayoutInflater().inflate(R.layout.actionbar_titled, null, false);
			TextView title = (TextView)(actionbartitled.findViewById(R.id.title));
			title.setTypeface(oswaldRegularFont);
			title.setText("Saved Hotels");
			parent.getSupportActionBar().setCustomView(actionbartitled, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));
			parent.getSupportActionBar().show();
		}catch(Exception e){
			e.printStackTrace();
		}
		shouldRestoreHomeActionbar = true;
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.saved_holidays_layout, null, false);
		savedHolidayList = (ExpandableListView)view.findViewById(R.id.sh_list);
		// Must be loaded before loadDatas, because building group labels looks up resort names in
		// the regions of this data.
		initialData = InitialDataParser.getInitialData();
		loadDatas();
		return view;
	}
	
	/**Load saved holidays from the app's private storage directory*/
	private void loadDatas(){
		// Context.getDir creates the directory if it does not exist yet, so dir is never missing
		// here.
		File dir = getActivity().getApplicationContext().getDir("savedHolidays", Context.MODE_PRIVATE);
		
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith("Saved_searchResult_");
			}
		};
		// The filtered listing yields one file per holiday. The full listing only picks the
		// branch: any file at all leads to the list branch, even when none matches the prefix and
		// the list ends up with no groups.
		File[] savedHolidaysFiles = dir.listFiles(filter);
		File[] allFiles = dir.listFiles();
		int i;
		
		if(allFiles!=null && allFiles.length>0){
			
			saved_hotelIds = new int[savedHolidaysFiles.length];
			saved_hotelPositions = new int[savedHolidaysFiles.length];
			saved_searchDatas = new String[savedHolidaysFiles.length];
			saved_searchResults = new String[savedHolidaysFiles.length];
			differentFileDates = new ArrayList<String>();
			savedHolidays = new HashMap<String, ArrayList<Data_SavedHoliday>>();
			
			// Each saved holiday is stored as four files sharing one suffix: holiday i is read from
			// its "Saved_searchResult_" file and the three sibling files with the same suffix.
			for(i=0;i<savedHolidaysFiles.length;i++){
				// The suffix after the prefix links the four files of one holiday; a file
				// "Saved_searchResult_X" is paired with "Saved_searchData_X",
				// "Saved_hotelPosition_X" and "Saved_hotelId_X".
				String dateInFilename = savedHolidaysFiles[i].getName().substring("Saved_searchResult_".length());
				differentFileDates.add(dateInFilename);
				saved_searchResults[i] = Consts.loadFile(savedHolidaysFiles[i]);
				saved_searchDatas[i] = Consts.loadFile(new File(dir, "Saved_searchData_" + dateInFilename));
				// Position and id files must hold decimal integers; Integer.valueOf throws
				// NumberFormatException otherwise, and nothing here catches it.
				saved_hotelPositions[i] = Integer.valueOf(Consts.loadFile(new File(dir, "Saved_hotelPosition_" + dateInFilename)));
				saved_hotelIds[i] = Integer.valueOf(Consts.loadFile(new File(dir, "Saved_hotelId_" + dateInFilename)));
			}//endfor i
			
			
			groupNames = new ArrayList<String>();
			groupSearchResult = new HashMap<String, ArrayList<Data_SearchResultData>>();
			groupedSearchData = new HashMap<String, ArrayList<Data_SearchData>>();
			groupedHotelPosition = new HashMap<String, ArrayList<Integer>>();
			groupedHotelIds = new HashMap<String, ArrayList<Integer>>();
			HashMap<String, ArrayList<String>> groupedFileDates = new HashMap<String, ArrayList<String>>();
			
			Gson gson = new Gson();
			// Holidays whose search data or result fail to parse (null) are skipped entirely, so
			// the five per-group lists below always grow together and stay the same length.
			for(i=0;i<saved_searchResults.length;i++){
				Data_SearchData searchdata = Consts.getSearchData(saved_searchDatas[i]);
				Data_SearchResultData searchresult = Consts.getSearchResultData(saved_searchResults[i]);
				
				if(searchdata!=null && searchresult!=null){
					int hotelid = saved_hotelIds[i];
					int hotelposition = saved_hotelPositions[i];
					
					// Label is the destination description, ", ", then a resort name. For
					// description "D" and resort "R" it is "D, R"; with no matching resort it is
					// "D, ". Holidays with equal labels share one group.
					String groupname = searchdata.getDestinationDescription() + ", " + findResortNameByRegionAndResortId(searchdata.getDestination().getId(), searchdata.getDestination().getRegions()[0]);
					// The contains check keeps each label once, in the order it was first seen;
					// that order becomes the group order on screen.
					if(!groupNames.contains(groupname))
						groupNames.add(groupname);
					if(!groupSearchResult.containsKey(groupname)){
						groupSearchResult.put(groupname, new ArrayList<Data_SearchResultData>());
					}
					groupSearchResult.get(groupname).add(searchresult);
					if(!groupedSearchData.containsKey(groupname)){
						groupedSearchData.put(groupname, new ArrayList<Data_SearchData>());
					}
					groupedSearchData.get(groupname).add(searchdata);
					if(!groupedHotelPosition.containsKey(groupname)){
						groupedHotelPosition.put(groupname, new ArrayList<Integer>());
					}
					groupedHotelPosition.get(groupname).add(hotelposition);
					if(!groupedHotelIds.containsKey(groupname)){
						groupedHotelIds.put(groupname, new ArrayList<Integer>());
					}
					groupedHotelIds.get(groupname).add(hotelid);
					if(!groupedFileDates.containsKey(groupname)){
						groupedFileDates.put(groupname, new ArrayList<String>());
					}
					groupedFileDates.get(groupname).add(differentFileDates.get(i));
				}
			}//endfor i
			
			/*Build the saved holiday list of each group*/
			for(i=0;i<groupNames.size();i++){
				String groupname = groupNames.get(i);
				ArrayList<Data_SavedHoliday> savedHolidaysArrayList = new ArrayList<Data_SavedHoliday>();
				// Entry j of each parallel list is combined into one Data_SavedHoliday, together
				// with the file suffix needed later for deletion.
				for(int j=0;j<groupSearchResult.get(groupname).size();j++){
					Data_SavedHoliday sh = new Data_SavedHoliday(groupedFileDates.get(groupname).get(j), groupname, groupSearchResult.get(groupname).get(j), groupedSearchData.get(groupname).get(j), groupedHotelPosition.get(groupname).get(j), groupedHotelIds.get(groupname).get(j));
					savedHolidaysArrayList.add(sh);
				}
				savedHolidays.put(groupname, savedHolidaysArrayList);
			}
			
			//load hotels to list
			adapter = new SavedHolidaysAdapter();
			savedHolidayList.setAdapter(adapter);
			
			// Runs after setAdapter, because the expansion loop asks the adapter for the group
			// count.
			expandGridView();
			
			savedHolidayList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick (ExpandableListView parent, View v, int groupPosition, int childPosition, long id){
					// The shared selected-room data is primed for the details screen: room ids
					// become a single 0 and the saved hotel's id and position are set.
					Data_SelectedRoomDatas selectedroomData = InitialDataParser.getSelectedRoomDatas();
					Bundle args = new Bundle();
					// Cleared before the replace, because replacing this fragment tears down its
					// view and runs onDestroyView, which must then keep the current action bar.
					shouldRestoreHomeActionbar = false;
					args.putString("searchData", Consts.getSearchDataAsString(savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getSearchData()));
					args.putString("searchResult", Consts.getSearchResultAsString(savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getSearchResult()));
					args.putInt("selectedHotelPosition", savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getHotelPosition());
					
					args.putInt("selectedHotelId", savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getHotelId());
					int[] emptyRoomid = {0};
					selectedroomData.setRoomId(emptyRoomid);
					selectedroomData.setHotelId(savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getHotelId());
					selectedroomData.setSelectedHotelPosition(savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getHotelPosition());
					Fragment fragment = new Fragment_SearchResultDetails();
					fragment.setArguments(args);
					
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Back navigation returns here; the view is recreated, so onCreateView reloads
					// everything from disk.
					ft.addToBackStack("searchResultDetails");
					ft.replace(R.id.content_frame, fragment).commit();
					return true;
				}
			});
			
			//disable collapsing groups
			savedHolidayList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			    @Override
			    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			        // Returning true consumes the header click, so ExpandableListView never
			        // toggles a group; together with expandGridView every group stays open.
			        return true;
			    }
			});
		}else{ //No saved holidays
			// Reached when the directory holds no files: an error dialog tells the user and then
			// closes this screen.
			Data_Error errorData = new Data_Error();
			errorData.setMessage(getResources().getString(R.string.no_saved_holidays_text));
			ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, new OnDialogCompleteListener() {
				@Override
				public void onDialogComplete(Object... params) {
					// Leaving through popBackStack removes this fragment once the dialog
					// completes.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}, "No saved holidays", null);
			// Not cancelable, so the dialog can only be closed through its completion listener,
			// which always pops the back stack.
			dialog.setCancelable(false);
			
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialog, "errorDialog");
			// commitAllowingStateLoss does not throw if the activity has already saved its state,
			// which can happen because this runs during view creation.
			ft.commitAllowingStateLoss();
		}//endif
	}//end loaddatas
	
	/**
	 * Finds a region whose id equals the first argument, then a resort in it whose id equals the
	 * second, and returns that resort's name. Returns "" when either is not found. loadDatas
	 * passes the destination id first and the destination's first region id second.
	 */
	private String findResortNameByRegionAndResortId(int regionid, int resortid){
		String result = "";
		Data_region[] regions = initialData.getRegions();
		
		for(Data_region r : regions){
			if(r.getId()==regionid){
				Data_resort[] resorts = r.getResorts();
				for(Data_resort res : resorts){
					if(res.getId()==resortid){
						result = res.getName();
						break;
					}
				}
				// Stops scanning further regions once result no longer holds the initial ""
				// assigned above.
				if(result!=""){
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public void onDestroyView(){
		// Swaps the home action bar layout back in when leaving for anywhere but the details
		// screen, for example on back navigation.
		if(parent!=null && shouldRestoreHomeActionbar)
			parent.getSupportActionBar().setCustomView(R.layout.actionbar_home);
		// Drops the loaded data with the view; the next onCreateView rebuilds it from disk.
		savedHolidays = null;
		differentFileDates = null;
		groupedHotelIds = null;
		groupedHotelPosition = null;
		groupedSearchData = null;
		parent = null;
		adapter = null;
		mDrawerLayout = null;
		super.onDestroyView();
	}
	
	/**
	 * The holders cache findViewById results on each recycled row through setTag, so a bind does
	 * no view lookups.
	 */
	private static class ParentViewHolder{
		TextView title;
	}
	
	private static class ChildViewHolder{
		ImageView imageview;
		LinearLayout image_bg;
		ProgressBar pbar;
		TextView image_bg_lbl;
		TextView fromlabel;
		TextView pplabel;
		TextView hotel_name;
		TextView region_name;
		TextView holidayCost;
		TextView poundSign;
		TextView hotelBoardCodeLabel;
		FrameLayout hotelBoardCodeBg;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		TextView durationLbl;
		TextView fromToDateLbl;
		TextView departureIataLbl;
		TextView bedNumLbl;
		TextView adultsNumLbl;
		TextView childNumLbl;
		View deleteBtn;
	}
	
	
	
	
	
	
	/**
	 * One group per entry in groupNames and one child per Data_SavedHoliday in that group. The
	 * adapter reads the fragment's fields directly, so it must be replaced whenever loadDatas
	 * rebuilds them.
	 */
	private class SavedHolidaysAdapter extends BaseExpandableListAdapter{
		private float dpiScale;
		/**
		 * Flat list in group-then-child order, so a row's index comes from getAbsolutePosition
		 * rather than from its group and child positions.
		 */
		private ArrayList<Data_SearchResultAccomodations> accomodations = new ArrayList<Data_SearchResultAccomodations>();
		
		public SavedHolidaysAdapter(){
			for(int i=0;i<savedHolidays.size();i++){
				for(int j=0;j<savedHolidays.get(groupNames.get(i)).size();j++){
					int hotelposition = savedHolidays.get(groupNames.get(i)).get(j).getHotelPosition();
					// The saved hotel position indexes the saved result's accommodations array, so
					// each stored position must lie within that array.
					Data_SearchResultAccomodations acc = savedHolidays.get(groupNames.get(i)).get(j).getSearchResult().getAccommodations()[hotelposition];
					accomodations.add(acc);
				}
			}
			
			dpiScale = getResources().getDisplayMetrics().density;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return savedHolidays.get(groupNames.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return ((Data_SavedHoliday)getChild(groupPosition, childPosition)).getHotelId();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View row = convertView;
			final ChildViewHolder holder;
			
			// A new row is inflated and its holder cached only when no recycled row is offered;
			// otherwise the cached holder is reused.
			if(row==null)
			{
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
				row = inflater.inflate(R.layout.saved_holiday_list_item, null, false);
				
				holder = new ChildViewHolder();
				holder.imageview = (ImageView)row.findViewById(R.id.hotel_image);
				holder.pbar = (ProgressBar)row.findViewById(R.id.progressBar1);
				holder.image_bg = (LinearLayout)row.findViewById(R.id.hotel_image_bg);
				holder.image_bg_lbl = (TextView)row.findViewById(R.id.hotel_image_bg_lbl);
				/* Holiday price section */
				holder.fromlabel = (TextView)row.findViewById(R.id.from_lbl);
				holder.pplabel = (TextView)row.findViewById(R.id.ppLabel);
				/* Hotelname,region */
				holder.hotel_name = (TextView)row.findViewById(R.id.hotel_name);
				holder.region_name = (TextView)row.findViewById(R.id.hotel_region);
				/* Ratings */
				holder.star1 = (ImageView)row.findViewById(R.id.sr_star1);
				holder.star2 = (ImageView)row.findViewById(R.id.sr_star2);
				holder.star3 = (ImageView)row.findViewById(R.id.sr_star3);
				holder.star4 = (ImageView)row.findViewById(R.id.sr_star4);
				holder.star5 = (ImageView)row.findViewById(R.id.sr_star5);
				holder.holidayCost = (TextView)row.findViewById(R.id.holidaycost);
				holder.hotelBoardCodeLabel = (TextView)row.findViewById(R.id.hotel_barcode);
				holder.hotelBoardCodeBg = (FrameLayout)row.findViewById(R.id.hotel_barcode_bg);
				/*Travel details*/
				holder.durationLbl = (TextView)row.findViewById(R.id.nights_num);
				holder.fromToDateLbl = (TextView)row.findViewById(R.id.from_to_date);
				holder.departureIataLbl = (TextView)row.findViewById(R.id.iata_code);
				holder.bedNumLbl = (TextView)row.findViewById(R.id.beds_num);
				holder.adultsNumLbl = (TextView)row.findViewById(R.id.adults_num);
				holder.childNumLbl = (TextView)row.findViewById(R.id.children_num);
				/* delete btn*/
				holder.deleteBtn = (View)row.findViewById(R.id.sh_delete_btn);
				holder.poundSign = (TextView)row.findViewById(R.id.poundSign);
				row.setTag(holder);
			}else{
				holder = (ChildViewHolder)row.getTag();
			}
			
			// Converts group/child to the flat index used by accomodations. With groups of 2 and 3
			// holidays, group 1 child 1 gives 2 + 1 = 3.
			int position = getAbsolutePosition(groupPosition, childPosition);
			
			/*Show progress bar*/
			holder.pbar.setVisibility(View.VISIBLE);
			holder.image_bg.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.INVISIBLE);
			
			String imageurl = accomodations.get(position).getImageURL();
			
			// The callback runs after this method returns, so it reaches the views through a final
			// copy of the holder.
			final ChildViewHolder holder1 = holder;
			
			Picasso.with(getActivity())
			  .load(imageurl)
			  .into(holder.imageview, new Callback() {
				@Override
				public void onSuccess() {
					holder1.pbar.setVisibility(View.GONE);
					holder1.image_bg.setVisibility(View.GONE);
					holder1.deleteBtn.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onError() {
					// On failure the image background stays visible and its label shows an error
					// text instead of the image.
					holder1.pbar.setVisibility(View.GONE);
					holder1.image_bg_lbl.setText("Error loading image");
					holder1.deleteBtn.setVisibility(View.VISIBLE);
				}
			});
			
			holder.fromlabel.setTypeface(oswaldBoldFont);
			holder.pplabel.setTypeface(oswaldBoldFont);
			
			holder.hotel_name.setTypeface(ptsansBold);
			holder.hotel_name.setText(accomodations.get(position).getName());
			
			holder.region_name.setTypeface(ptsansRegular);
			// The region line is resolved by id through InitialDataParser rather than taken from
			// the accommodation itself.
			String regionname = InitialDataParser.findRegionOrResortNameById(accomodations.get(position).getRegionId());
			holder.region_name.setText(regionname);
			
			/*Show stars*/
			ImageView[] stars = new ImageView[5];
			stars[0] = holder.star1;
			stars[1] = holder.star2;
			stars[2] = holder.star3;
			stars[3] = holder.star4;
			stars[4] = holder.star5;
			// Star i+1 is shown only when the rating reaches it; a rating of 3 shows stars 1 to 3
			// and hides 4 and 5.
			for(int i=0;i<5;i++){
				if(i+1>(accomodations.get(position).getStarRating())){
					stars[i].setVisibility(View.GONE);
				}else{
					stars[i].setVisibility(View.VISIBLE);
				}
			}
			holder.holidayCost.setTypeface(oswaldBoldFont);
			
			holder.hotelBoardCodeLabel.setTypeface(oswaldRegularFont);
			holder.poundSign.setTypeface(oswaldBoldFont);
			// Looks up the holiday for this accommodation in the same saved result; when none
			// matches, the price and board labels are not set in this bind.
			Data_SearchResultHolidaysRoomOptions roomoptions = findHolidayByAccomId(accomodations.get(position).getId(), groupPosition, childPosition);
			
			if(roomoptions!=null){
				// Uses only the first cost entry and truncates its per-person cost, so 499.99 is
				// shown as "499".
				String price = Integer.toString((int) roomoptions.getHolidayCosts()[0].getPerPersonCost());
				holder.holidayCost.setText(price);
				String boardCode = roomoptions.getHolidayCosts()[0].getBoardCode();
				holder.hotelBoardCodeLabel.setText(boardCode);
				
				// Every board code first gets the default background; "sc" sets that same color
				// again, and "ai" replaces it with a second color.
				holder.hotelBoardCodeBg.setBackgroundColor(0xffd2232a);
				if(boardCode.toLowerCase(Locale.getDefault()).equals("sc")){
					holder.hotelBoardCodeBg.setBackgroundColor(0xffd2232a);
				}
				if(boardCode.toLowerCase(Locale.getDefault()).equals("ai")){
					holder.hotelBoardCodeBg.setBackgroundColor(0xfffb9213);
				}
			}
			
			Data_SavedHoliday savedholiday = (Data_SavedHoliday)getChild(groupPosition, childPosition);
			
			holder.durationLbl.setText(Integer.toString(savedholiday.getSearchData().getDuration()));
			
			// Departure dates are stored as "yyyy-MM-dd". If parsing fails, the exception is
			// printed and the date label is set to an empty string.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
			String fromtodate = "";
			
			try {
				Date departureDate = format.parse(savedholiday.getSearchData().getDepartureDate());
				// The end date is departure plus one calendar day per night, so a change of clock on
				// the way keeps the day.
				Date travelEndDate = new Date(departureDate.getYear(), departureDate.getMonth(), departureDate.getDate() + savedholiday.getSearchData().getDuration());
				
				// Days below 10 get a leading zero, so day 7 shows as "07". getMonth is
				// zero-based, which matches the order of the months array.
				fromtodate = (departureDate.getDate()<10 ? "0" : "") + Integer.toString(departureDate.getDate()) + " " + months[departureDate.getMonth()] +
						" - " +
						(travelEndDate.getDate()<10 ? "0" : "") + Integer.toString(travelEndDate.getDate()) + " " + months[travelEndDate.getMonth()];
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			holder.fromToDateLbl.setText(fromtodate);
			
			holder.departureIataLbl.setText(savedholiday.getSearchData().getDefaultDeparture());
			// The beds label shows the number of rooms in the search, not a bed count.
			holder.bedNumLbl.setText(Integer.toString(savedholiday.getSearchData().getRoomsData().size()));
			holder.adultsNumLbl.setText(Integer.toString(savedholiday.getSearchData().getAllAdultsNum()));
			holder.childNumLbl.setText(Integer.toString(savedholiday.getSearchData().getAllChildrenNum()));
			
			// A new listener is attached on every bind, so a recycled row always deletes the
			// holiday it currently shows.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Data_SavedHoliday sh = ((Data_SavedHoliday)getChild(groupPosition, childPosition));
					final String deletableFileDate = sh.getDateInFileName();
					new AlertDialog.Builder(getActivity())
			        .setTitle(R.string.delete_confirm_title)
			        .setMessage(R.string.delete_holiday_message)
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                // After the files for this suffix are deleted, the adapter and
			                // groupings are dropped and loadDatas rereads the directory. If it is
			                // now empty, the no-saved-holidays dialog appears and the screen
			                // closes.
			                Consts.deleteSavedHoliday(getActivity(), deletableFileDate);
			                adapter = null;
							savedHolidayList.setAdapter(adapter);
							groupedHotelIds = null;
							groupedHotelPosition = null;
							groupedSearchData = null;
							groupNames = null;
							groupSearchResult = null;
							loadDatas();
			            }
			        })
			        .setNegativeButton("No", null).show();
				}
			});
			
			return row;
		}

		private Data_SearchResultHolidaysRoomOptions findHolidayByAccomId(int accomodationId, int groupPosition, int childPosition) {
			// Searches the holidays of the saved result that belongs to this row. It returns the
			// first room option of the first holiday whose accommodation id matches, or null.
			Data_SearchResultHolidays[] holidays = savedHolidays.get(groupNames.get(groupPosition)).get(childPosition).getSearchResult().getHolidays();
			
			Data_SearchResultHolidaysRoomOptions result = null;
			for(int i=0;i<holidays.length;i++){
				if(holidays[i].getAccommodationId()==accomodationId){
					result = holidays[i].getRoomOptions()[0]; //first room option
					break;
				}
			}
			return result;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return savedHolidays.get(groupNames.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return savedHolidays.get(groupNames.get(groupPosition));
		}

		@Override
		public int getGroupCount() {
			// loadDatas puts exactly one entry per group label, so this equals groupNames.size().
			return savedHolidays.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final ParentViewHolder holder;
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.list_group, null);
	            
	            holder = new ParentViewHolder();
	            holder.title = (TextView)convertView.findViewById(R.id.list_group_txt);
	            convertView.setTag(holder);
	        }else{
	        	holder = (ParentViewHolder)convertView.getTag();
	        }
	        holder.title.setTypeface(oswaldBoldFont);
	        // The header text is the group label built in loadDatas.
	        holder.title.setText(groupNames.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	private void expandGridView(){
		// Expands each group; the group click listener then keeps them from collapsing.
		for(int i=0;i<adapter.getGroupCount();i++){
			savedHolidayList.expandGroup(i);
		}
	}
	
	/**Return absolute position of item in arraylist*/
	private int getAbsolutePosition(int groupPosition, int childPosition){
		int result = 0;
		
		// Adds the full size of every earlier group, then the child offset, which matches the
		// order in which the adapter constructor filled accomodations.
		for(int i=0;i<groupPosition;i++){
			for(int j=0;j<savedHolidays.get(groupNames.get(i)).size();j++){
				result++;
			}
		}
		result += childPosition;
		
		return result;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Sets the screen name in the "&cd" parameter, then sends an app-view hit carrying it each
		// time the fragment stops.
		EasyTracker et = EasyTracker.getInstance(getActivity());
		if(et!=null){
			et.set("&cd", "Saved Holidays");
			et.send(MapBuilder.createAppView().build());
		}
	}
}//endfragment
