/*
 * Lists the departure airports from the parsed initial data, marks the stored default, and on a
 * tap saves the chosen IATA code to shared preferences and to the shared search data before
 * opening the set-defaults screen. When no initial data is loaded yet, onCreateView asks
 * InitialDataParser to load it with this fragment as listener. Its callbacks then show and dismiss
 * a progress dialog, build the list once data arrives, or show an error dialog on failure. A saved
 * flag reopens the set-defaults screen after recreation, and onStart reports a screen view to
 * analytics.
 */
package com.callarix.travelapp.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.callarix.travelapp.Adapters.Departures_ListAdapter;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.Dialogs.MyProgressDialog;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.SharedPrefsManager;

import java.util.ArrayList;

public class Fragment_DepartureFragment extends Fragment implements OnDataLoadedListener
{
    private ListView departureListView;
    /**
     * Replaced by InitialDataParser's list on every createList call; may be null or empty, in
     * which case no adapter is set.
     */
    private ArrayList<Data_DeparturesData> deps;
    private View thisView;
    /**
     * Set true only by switchFragment and read back from the saved state, so it reflects whether
     * the set-defaults screen was opened from this list.
     */
    private boolean isLastStateShowFragment;
    private View backClickBtn;
    private TextView infoLbl;
    /**
     * Non-null only while the progress dialog is shown; this is what stops onDataLoadStart from
     * adding a second one.
     */
    private MyProgressDialog pDialog;
    private boolean calledFromHomeActivity;
    /**
     * Static, so it is shared by every instance; it is refetched in each onCreateView before any
     * click can write the chosen departure into it.
     */
    private static Data_SearchData searchData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        thisView = inflater.inflate(R.layout.departure_list_fragment, null);
        Typeface tfTitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
        infoLbl = (TextView) thisView.findViewById(R.id.departure_first_time_lbl);
        calledFromHomeActivity = false;
        if (getArguments() != null)
        {
            // Only the presence of the key matters; its value is never read.
            if (getArguments().containsKey("homeActivity"))
            {
                calledFromHomeActivity = true;
            }
        }
        // Taken before the list exists, because the click listener writes into this object.
        searchData = InitialDataParser.getSearchData();

        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
        isLastStateShowFragment = false;
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("SetDefaultsFragmentShowed"))
            {
                isLastStateShowFragment = savedInstanceState.getBoolean("SetDefaultsFragmentShowed");
                // Reopening the set-defaults screen here replaces content_frame again and pushes a
                // new back stack entry.
                if (isLastStateShowFragment == true)
                {
                    switchFragment(0);
                }
            }
        }
        TextView title = (TextView) thisView.findViewById(R.id.select_default_departure_lbl);
        title.setTypeface(tfTitle);
        backClickBtn = thisView.findViewById(R.id.departureBackClick);
        backClickBtn.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Popping the back stack returns to whatever screen added this one.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        // Without parsed data the list is built later in onDataLoaded; otherwise it is built at
        // once.
        if (InitialDataParser.getinitialDataRoot() == null)
        {
            InitialDataParser.loadInitialData(getActivity().getApplicationContext(),
                    Fragment_DepartureFragment.this);
        }
        else
        {
            createList();
        }
        return thisView;
    }

    private void createList()
    {
        deps = InitialDataParser.getDepartureAirportObjects();
        // A null or empty list leaves the list view without an adapter and the info label in its
        // layout state.
        if (deps != null && deps.size() > 0)
        {
            SharedPrefsManager spm = new SharedPrefsManager(getActivity().getApplicationContext());
            String def = spm.loadDefaultStringData("departure");
            // The first-time hint shows only when no default departure has been stored yet.
            if (def == null || def.length() == 0)
            {
                infoLbl.setVisibility(View.VISIBLE);
            }
            else
            {
                infoLbl.setVisibility(View.GONE);
            }

            // The stored default code goes to the adapter so it can mark that row.
            Departures_ListAdapter adapter = new Departures_ListAdapter(getActivity(), deps, def);
            departureListView = (ListView) thisView
                    .findViewById(R.id.departureListView);
            departureListView.setAdapter(adapter);
            departureListView.setOnItemClickListener(new DepartureClickListener());
            departureListView.invalidate();
            infoLbl.invalidate();
        }
    }

    private void switchFragment(int id)
    {
        // Set before the commit so that a state save after this point records the open screen.
        isLastStateShowFragment = true;
        Fragment fragment = new Fragment_SetDefaultsFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only a start from the home screen changes the save button's title to finish the setup
        // flow.
        if (calledFromHomeActivity)
        {
            Bundle args = new Bundle();
            args.putString("saveBtnTitle","COMPLETE SETUP");
            fragment.setArguments(args);
        }
        // With this entry on the back stack, Back leaves set-defaults and returns to this list.
        ft.addToBackStack("setDefaultsFragment");
        ft.replace(R.id.content_frame, fragment).commit();
    }

    private class DepartureClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {

            // Clears the check mark from every other row currently laid out; getChildAt gives null
            // once i passes the number of child views, hence the null check.
            for (int i = 0; i < departureListView.getCount(); i++)
            {
                View v = null;
                if (i != position)
                {
                    v = departureListView.getChildAt(i);
                    if (v != null)
                    {
                        v.findViewById(R.id.check)
                        .setVisibility(View.GONE);
                    }
                }
            }

            view.findViewById(R.id.check).setVisibility(View.VISIBLE);
            view.setSelected(true);
            // The choice is stored only when initial data exists, but the set-defaults screen
            // opens either way.
            if (InitialDataParser.getinitialDataRoot() != null)
            {
                TextView iataview = (TextView) view.findViewById(R.id.iatacode);
                // The code comes from the tapped row's text, not from deps.
                String iatacode = iataview.getText().toString();
                SharedPrefsManager spm = new SharedPrefsManager(getActivity().getApplicationContext());
                spm.saveDefaultData("departure",iatacode );
                // Stored as a one-element array, and the reload flag is raised for later search
                // screens.
                searchData.setDepartureIata(new String[]{iatacode});
                searchData.setShouldReload(true);
            }
            // switchFragment does not use the position it is given.
            switchFragment(position);

        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Records whether the set-defaults screen was opened, so onCreateView can restore it. While
        // this list waits on the back stack the fragment manager brings that screen back itself,
        // and the list must show when it is popped, so then nothing is recorded.
        outState.putBoolean("SetDefaultsFragmentShowed", isLastStateShowFragment && isAdded());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(Object param)
    {
        createList();
        return;
    }

    @Override
    public void onDataLoadFailed(Object param)
    {
        // An error dialog that is already showing is left alone, so repeated failures do not stack
        // dialogs.
        if (getChildFragmentManager().findFragmentByTag("errorDialog") != null)
        {
            return;
        }
        String content = (String) param;
        Data_Error errorData = null;
        Gson gson = new Gson();
        // Text containing "message" is parsed as a JSON error. If parsing throws, for example on
        // plain text that happens to contain that word, the raw text becomes the message.
        if (content != null && content.contains("message"))//it comes from json error
        {
            try
            {
                errorData = gson.fromJson(content, Data_Error.class);
            }
            catch (Exception e)
            {
                errorData = new Data_Error();
                errorData.setMessage(content);
            }
        }
        else // no JSON error body
        {
            errorData = new Data_Error();
            // One empty additional entry is supplied alongside the message.
            errorData.setAdditional(new Data_ErrorAdditional[1]);
            errorData.getAdditional()[0] = new Data_ErrorAdditional();
            // The network state decides whether to show a general retry message or an offline
            // message.
            if (Consts.isNetworkAvailable(getActivity().getApplicationContext()))
            {
                errorData.setMessage("An error occured.\nPlease try again.");
            }
            else
            {
                errorData
                        .setMessage("You are not connected to the internet, please try again later!");
            }

        }
        ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData,
                null);
        FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        ft.add(dialog, "errorDialog");
        // Allowing state loss lets a late load callback show the dialog after the fragment's state
        // was saved, instead of throwing IllegalStateException.
        ft.commitAllowingStateLoss();
        return;

    }

    @Override
    public void onDataLoadStart()
    {
        if (pDialog == null)
        {
            pDialog = new MyProgressDialog(getActivity());
            // It cannot be cancelled, so it stays until onDataLoadFinished dismisses it.
            pDialog.setCancelable(false);
            FragmentTransaction ft = getChildFragmentManager()
                    .beginTransaction();

            ft.add(pDialog, "progressDialog");
            ft.commitAllowingStateLoss();
        }
        return;
    }

    @Override
    
    public void onDataLoadFinished()
    {
        if (pDialog != null)
        {
            pDialog.dismissAllowingStateLoss();
            // Clearing the field lets the next onDataLoadStart create a fresh dialog.
            pDialog = null;
        }
        return;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker et = EasyTracker.getInstance(getActivity());
        if (et != null)
        {
            // The screen name is set on the tracker before the app-view hit, so the hit is sent
            // under that name.
            et.set("&cd", "Departure Airport Settings");
            et.send(MapBuilder.createAppView().build());
        }
    }

}
