/*
 * Lists passengers saved as JSON files in the app's private "savedPassengers" directory and lets
 * the user pick one for a single booking slot, either to fill that slot or, in infant carer mode,
 * to name its adult carer. The constructor works out the slot's passenger type from the search
 * rooms and records the slot and mode in the shared selected-room data. onCreateView builds the
 * screen, and loadData reads the files into the one group of an expandable list. The adapter's
 * isChildSelectable decides which rows can be picked. A pick either opens
 * Fragment_PassengerDetails or writes the carer's id into the booking and returns to the
 * "passengers" back-stack entry.
 */
package com.callarix.travelapp.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Activity_SearchResult;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_BookPassenger;
import com.callarix.travelapp.Datas.Data_Booking;
import com.callarix.travelapp.Datas.Data_RoomsData;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Datas.Data_SelectedRoomDatas;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_SelectPassenger extends Fragment implements OnClickListener
{
    private final String TAG="Fragment_SelectPassenger";

    private Activity_SearchResult parentActivity;
    private TextView pageTitleLbl,newPassengerLbl;
    private View backBtn;
    private FrameLayout newPassengerBtn;
    private ExpandableListView expList;
    /**
     * Group labels of the list. The adapter looks up rows with groupData[groupPosition] as the key
     * into passengerData, so each label must equal a key put into that map.
     */
    private String[] groupData;
    private HashMap<String,Data_BookPassenger[]> passengerData;
    /**
     * Passenger type ("Adult", "Child" or "Infant") this slot accepts, worked out once in the
     * constructor and compared with each saved passenger's type in isChildSelectable.
     */
    private String enabledPassengerType;
    /**
     * mode is compared with "select_passenger". Any other value is handled as infant carer mode.
     */
    private String pageTitle,newPassBtnTitle,mode;
    /**
     * passengerPosition is a flat index over all rooms, with each room's adults counted before its
     * children, as in getPassengerTypeByPosition. It also indexes bookingData.getPassengers().
     */
    private int passengerPosition,roomPosition;
    private Data_SearchData searchData;
    private Data_Booking bookingData;
    private Data_SelectedRoomDatas selectedRoomData;

    /**
     * Used by the system to re-create the screen. It takes the slot and mode from the shared
     * selected-room data, which the other constructor records, as Activity_SearchResult does for
     * code 104.
     */
    public Fragment_SelectPassenger()
    {
        this(null,null,InitialDataParser.getSelectedRoomDatas().getSelectedRoomPositionInSearchData(),InitialDataParser.getSelectedRoomDatas().getSelectedPassengerPosition(),InitialDataParser.getSelectedRoomDatas().getPassengerSelectMode());
    }

    public Fragment_SelectPassenger(String pageTitle,String newPassBtnTitle,int roomPosition,int passengerPosition,String mode)
    {
        super();

        // A null title or button label falls back to a default, so the no-arg constructor can pass
        // null for both.
        if(pageTitle==null)
            this.pageTitle="Select Passenger";
        else
            this.pageTitle=pageTitle;

        if(newPassBtnTitle==null)
            this.newPassBtnTitle="Enter New Passenger";
        else
            this.newPassBtnTitle=newPassBtnTitle;

        this.roomPosition=roomPosition;
        this.passengerPosition=passengerPosition;
        this.mode=mode;

        // searchData must be loaded, and passengerPosition set above, before
        // getPassengerTypeByPosition runs a few lines below, because it reads both.
        searchData=InitialDataParser.getSearchData();
        bookingData=InitialDataParser.getBookingData();
        groupData=new String[1];groupData[0]="Or select a previously entered passenger";
        passengerData=new HashMap<String, Data_BookPassenger[]>();
        enabledPassengerType=getPassengerTypeByPosition();
        // Storing slot, room and mode in the shared object is what lets the no-arg constructor
        // rebuild this screen with the same arguments.
        selectedRoomData=InitialDataParser.getSelectedRoomDatas();
        selectedRoomData.setSelectedPassengerPosition(passengerPosition);
        selectedRoomData.setSelectedRoomPositionInSearchData(roomPosition);
        selectedRoomData.setPassengerSelectMode(mode);
    }

    @Override
    public void onAttach(Activity activity)
    {
        // If the host is not Activity_SearchResult, the exception is only printed and
        // parentActivity stays null.
        try {parentActivity=(Activity_SearchResult)activity;}
        catch (ClassCastException e){e.printStackTrace();}
        super.onAttach(activity);
    }

    @Override
    public void onResume()
    {
        // Records in a static field of Activity_SearchResult that screen code 104 is the one now
        // showing.
        Activity_SearchResult.selectedFragment=104;
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.passenger_select_layout,null,false);

        backBtn=view.findViewById(R.id.psel_backBtn);
        backBtn.setOnClickListener(this);

        Typeface tftitle=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Oswald-Regular.ttf");
        pageTitleLbl=(TextView)view.findViewById(R.id.psel_page_title_lbl);
        pageTitleLbl.setTypeface(tftitle);
        pageTitleLbl.setText(pageTitle);

        newPassengerBtn=(FrameLayout)view.findViewById(R.id.psel_enter_new_btn);
        newPassengerBtn.setOnClickListener(this);
        newPassengerLbl=(TextView)view.findViewById(R.id.psel_enter_new_lbl);
        newPassengerLbl.setText(newPassBtnTitle);

        expList=(ExpandableListView)view.findViewById(R.id.psel_list);

        // Fills the list while the view is built, so the list is reloaded every time the view is
        // created again.
        loadData();

        return view;
    }


    private void loadData()
    {
        // getDir returns this app-private directory and creates it if needed. Each file in it
        // holds one passenger as JSON.
        File prefsdir=getActivity().getApplicationContext().getDir("savedPassengers",Context.MODE_PRIVATE);
        if(prefsdir.exists() && prefsdir.isDirectory())
        {
            String[] list=prefsdir.list();
            if(list!=null)
            {
                Gson gson=new Gson();
                // One entry per file. The order follows File.list(), which gives no order
                // guarantee, so row order is not fixed.
                Data_BookPassenger[] bp=new Data_BookPassenger[list.length];
                for(int i=0;i<list.length;++i)
                {
                    bp[i]=new Data_BookPassenger();
                    File f=new File(prefsdir,list[i]);
                    String json=Consts.loadFile(f);
                    // Gson builds a new object from the file's JSON, replacing the empty one made
                    // on the line above.
                    bp[i]=gson.fromJson(json,Data_BookPassenger.class);
                }
                if(bp!=null)
                {
                    groupData=new String[1];
                    groupData[0]="Or select one from saved passengers";
                    // The group label and the map key are the same string, which getChild and
                    // getChildrenCount need in order to find the rows.
                    passengerData.put("Or select one from saved passengers",bp);
                    final SavedPassengersAdapter adapter=new SavedPassengersAdapter();
                    expList.setAdapter(adapter);
                    // The only group is expanded at once, and the group click listener below
                    // returns true so that a tap never collapses it.
                    expList.expandGroup(0);
                    expList.setOnChildClickListener(new OnChildClickListener()
                    {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                        {
                            try
                            {
                                // In select mode the chosen saved passenger, this slot and its
                                // type go into the shared selected-room data before the details
                                // screen opens for editing.
                                if(mode.equals("select_passenger"))
                                {
                                    Data_BookPassenger selpassenger=(Data_BookPassenger)adapter.getChild(groupPosition, childPosition);
                                    selectedRoomData.setSelectedPassengerPosition(passengerPosition);
                                    selectedRoomData.setSelectedPassengerType(getPassengerTypeByPosition());
                                    selectedRoomData.setSelectedPassenger(selpassenger);

                                    Fragment fragment=new Fragment_PassengerDetails(passengerPosition,getPassengerTypeByPosition(),selpassenger);
                                    FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                                    // Named "passengerDetails" so Back returns here from the
                                    // details screen.
                                    ft.addToBackStack("passengerDetails");
                                    ft.replace(R.id.content_frame, fragment).commit();
                                }
                                else //infant carer mode
                                {
                                    Data_BookPassenger selpassenger=(Data_BookPassenger)adapter.getChild(groupPosition, childPosition);
                                    // Builds a match key from first name, middle name, surname,
                                    // date of birth and type, joined with no separator, to find
                                    // the same person among the booking's passengers.
                                    String selId=selpassenger.getFirstName()+selpassenger.getMiddleName()+selpassenger.getSurname()+selpassenger.getDateOfBirth()+selpassenger.getPassengerType();
                                    Data_BookPassenger actualPassenger=bookingData.getPassengers()[passengerPosition];
                                    actualPassenger.setDependentPassengerId(getPassengerIdByNameBirthDateType(selId));

                                    // With flag 0, entries above "passengers" are popped and that
                                    // entry stays on top, so the user returns to the passenger
                                    // list.
                                    getActivity().getSupportFragmentManager().popBackStackImmediate("passengers",0);
                                }
                            }
                            catch(Exception e){e.printStackTrace();}
                            return false;
                        }
                    });
                    expList.setOnGroupClickListener(new OnGroupClickListener()
                    {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                }
            }
        }
    }



    /**
     * Returns the id of the last booking passenger whose joined name, date-of-birth and type key
     * equals the argument, because the loop never stops early. Returns 0 if none match.
     */
    private int getPassengerIdByNameBirthDateType(String nameBirthDateType)
    {
        int result=0;
        Data_BookPassenger[] bps=this.bookingData.getPassengers();
        for(Data_BookPassenger bp:bps)
        {
            String pid=bp.getFirstName()+bp.getMiddleName()+bp.getSurname()+bp.getDateOfBirth()+bp.getPassengerType();
            if(pid.equals(nameBirthDateType))
                result=bp.getPassengerId();
        }
        return result;
    }


    /**
     * Maps the flat passengerPosition to a type by walking the rooms in order. For example, with
     * room 0 holding 2 adults and one child aged 1, and room 1 holding 1 adult, positions 0 and 1
     * are "Adult", 2 is "Infant" (age below 2) and 3 is "Adult". A position past the last
     * passenger keeps the default "Adult".
     */
    private String getPassengerTypeByPosition()
    {
        String result="Adult";
        ArrayList<Data_RoomsData> rdatas=this.searchData.getRooms();
        int counter=0;
        for(Data_RoomsData rdata:rdatas)
        {
            int adultnum=rdata.getAdultsNum();
            int childnum=rdata.getChildrenData().size();
            for(int j=0;j<adultnum;++j)
            {
                if(passengerPosition==counter)
                    result="Adult";
                ++counter;
            }
            for(int j=0;j<childnum;++j)
            {
                if(counter==passengerPosition)
                {
                    // Age 0 or 1 counts as "Infant". Age 2 and above counts as "Child".
                    if(rdata.getChildrenData().get(j).getAge()<2)
                        result="Infant";
                    else
                        result="Child";
                }
                ++counter;
            }
        }
        return result;
    }


    @Override
    public void onClick(View v)
    {
        if(v==backBtn)
            getActivity().getSupportFragmentManager().popBackStackImmediate("passengers",0);

        if(v==newPassengerBtn)
        {
            // This slot is about to get a newly entered passenger, so its current person's
            // "First_Surname_DOB" key is removed from the in-use set, which makes that saved
            // passenger selectable again.
            Data_BookPassenger actualPassenger=bookingData.getPassengers()[passengerPosition];
            String filename=actualPassenger.getFirstName()+"_"+actualPassenger.getSurname()+"_"+actualPassenger.getDateOfBirth();
            if(Consts.notAvailablePassengerPositions.contains(filename))
                Consts.notAvailablePassengerPositions.remove(filename);

            Fragment fragment=new Fragment_PassengerDetails(passengerPosition,getPassengerTypeByPosition(),null);//null: it's a new passenger
            FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("passengerDetails");
            ft.replace(R.id.content_frame,fragment).commit();
        }
    }



    private class SavedPassengersAdapter extends BaseExpandableListAdapter
    {
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Rows are fetched by group label through passengerData, so a label with no map entry
            // would make this lookup fail.
            return passengerData.get(groupData[groupPosition])[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids start at 1, not 0. hasStableIds returns false, so the list does not rely on them
            // staying the same.
            return childPosition+1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            if(convertView==null)
            {
                LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.list_item_deletable,null,false);

            }

            final Data_BookPassenger bp=(Data_BookPassenger)getChild(groupPosition, childPosition);
            TextView title=(TextView)convertView.findViewById(R.id.list_item_txt);
            TextView view=(TextView)convertView.findViewById(R.id.list_item_id);
            TextView filenameLbl=(TextView)convertView.findViewById(R.id.list_item_filename);
            FrameLayout deleteBtn=(FrameLayout)convertView.findViewById(R.id.list_item_delete_btn);
            // Shows the "First_Surname_DOB" key, the same string used as the saved file's name and
            // as the in-use key in Consts.notAvailablePassengerPositions.
            filenameLbl.setText(bp.getFirstName()+"_"+bp.getSurname()+"_"+bp.getDateOfBirth());

            // The date of birth is shown through Consts.changeDateFormats with true as the second
            // argument.
            title.setText(bp.getFirstName()+" "+bp.getSurname()+" ("+Consts.changeDateFormats(bp.getDateOfBirth(),true)+")");

            // Rows that cannot be picked in the current mode are greyed out and lose their delete
            // button.
            if(!isChildSelectable(groupPosition, childPosition))
            {
                title.setTextColor(0xffaaaaaa);
                deleteBtn.setVisibility(View.INVISIBLE);
            }
            else
            {
                deleteBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Are you sure to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Deletes the saved file whose name equals this passenger's
                                // "First_Surname_DOB" key. At most one file is removed, because
                                // the loop stops at the first match.
                                File prefsdir=getActivity().getApplicationContext().getDir("savedPassengers",Context.MODE_PRIVATE);
                                String filename=bp.getFirstName()+"_"+bp.getSurname()+"_"+bp.getDateOfBirth();
                                if(prefsdir.exists() && prefsdir.isDirectory())
                                {
                                    String[] list=prefsdir.list();
                                    for(String s:list)
                                        if(s.equals(filename))
                                        {
                                            File f=new File(prefsdir,s);
                                            if(f.exists())
                                                f.delete();
                                            break;
                                        }
                                    // loadData rereads the directory and sets a new adapter on the
                                    // list, which drops the deleted row.
                                    loadData();//refresh listView
                                }
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("No",null).show();
                    }
                });

                title.setTextColor(0xff000000);
                // A recycled row may come from a greyed-out row without its delete button.
                deleteBtn.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Number of saved passengers read from the directory. There is always exactly one
            // group.
            return passengerData.get(groupData[groupPosition]).length;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groupData[groupPosition];
        }

        @Override
        public int getGroupCount()
        {
            return groupData.length;
        }

        @Override
        public long getGroupId(int groupPosition){return groupPosition;}

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.list_group,null,false);
            }

            TextView title=(TextView)convertView.findViewById(R.id.list_group_txt);
            title.setText(groupData[groupPosition]);

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // In select mode a row can be picked only when its type matches the slot's type and
            // its key is not in the in-use set. For example, an "Adult" slot rejects a saved
            // "Child", and rejects a saved adult whose key is already taken.
            boolean result=false;
            Data_BookPassenger bp=(Data_BookPassenger)getChild(groupPosition, childPosition);
            String filename=bp.getFirstName()+"_"+bp.getSurname()+"_"+bp.getDateOfBirth();
            if(mode.equals("select_passenger"))
            {
                if(bp.getPassengerType().equals(enabledPassengerType) && !(Consts.notAvailablePassengerPositions.contains(filename)))
                    result=true;
                else
                    result=false;

                if(result==true)
                {
                    Data_BookPassenger passenger=bookingData.getPassengers()[passengerPosition];
                }
            }
            else //infant carer mode
            {
                // In infant carer mode the rule is turned around: only adults whose key is already
                // in the in-use set can be picked, meaning adults already placed in a booking
                // slot.
                if(bp.getPassengerType().equals("Adult") && Consts.notAvailablePassengerPositions.contains(filename))//adult already selected
                    result=true;
                else
                    result=false;
            }

            return result;
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Reports an analytics screen view whose name depends on the mode, each time the fragment
        // starts.
        EasyTracker et=EasyTracker.getInstance(getActivity());
        if(et!=null)
        {
            if(mode.equals("select_passenger"))
                et.set(Fields.SCREEN_NAME,"Passenger selection");
            else
                et.set(Fields.SCREEN_NAME,"Infant carer selection");
            et.send(MapBuilder.createAppView().build());
        }
    }
}
