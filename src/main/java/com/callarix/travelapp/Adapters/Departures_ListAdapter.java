/*
 * Shows departure airports as rows with a name and an IATA code, and puts a check mark on the row
 * whose code equals the one passed at construction. The adapter keeps the caller's list itself
 * rather than a copy, so addItem and deleteItem change that list directly. Neither of them calls
 * notifyDataSetChanged, so whoever calls them must do that to refresh the view.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.travelapp.Datas.Data_DeparturesData;
import com.callarix.travelapp.R;

import java.util.ArrayList;
import java.util.List;

public class Departures_ListAdapter extends BaseAdapter {

    private final List<Data_DeparturesData> departuresList;
    private Typeface tf;
    /**
     * Set once in the constructor, so the checked row always follows this code and never a row
     * tapped later.
     */
    private final String defaultSelected;


    public Departures_ListAdapter(Context context, ArrayList<Data_DeparturesData> deps, String selected) {
        this.departuresList = deps;
        defaultSelected = selected;
        // Loaded once and shared by all rows, unlike adapters that load their font on every bind.
        this.tf = Typeface.createFromAsset(context.getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
    }

    @Override
    public int getCount() {
        return departuresList.size();
    }

    @Override
    public Object getItem(int position) {
        return departuresList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(Data_DeparturesData dep) {
        departuresList.add(dep);
    }

    /**
     * Removes the first element that matches by equals; a value that isn't in the list leaves it
     * unchanged.
     */
    public void deleteItem(Data_DeparturesData dep) {
        if (departuresList.contains(dep))
            departuresList.remove(dep);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            /* Initialization of row */
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so the layout's root layout parameters are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.listitem_radiobutton, null);
        }

        Data_DeparturesData departureRow = departuresList.get(position);

        /* Departure name */
        TextView titleTextView = (TextView) convertView.findViewById(R.id.listtitle);
        titleTextView.setTypeface(tf);
        titleTextView.setText(departureRow.getName());

        /* Departure iata code */
        TextView iataCodeTextView = (TextView) convertView.findViewById(R.id.iatacode);
        iataCodeTextView.setText(departureRow.getIata());

        ImageView imv = (ImageView) convertView.findViewById(R.id.check);
        // Rows are matched by IATA string equality with the stored code; a null code on a row
        // would throw here.
        if (departureRow.getIata().equals(defaultSelected)) {
            imv.setVisibility(View.VISIBLE);
            // Both the check icon and the selected state are set in each branch because recycled
            // rows carry over their state from the row they showed before.
            convertView.setSelected(true);
        } else {
            imv.setVisibility(View.GONE);
            convertView.setSelected(false);
        }

        return convertView;
    }
}
