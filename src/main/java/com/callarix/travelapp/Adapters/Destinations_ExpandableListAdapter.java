/*
 * Shows region groups as an expandable list. Each header string is mapped to a list of child
 * names, and regcodes holds, for each group position, an int array of codes in the same order as
 * that group's names. A child is selectable, and drawn in black, only when its code appears in
 * availableRegions; otherwise it is drawn in grey. The child ID that the list reports is that
 * region code, and getChildView also writes it into a second text view.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callarix.travelapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Destinations_ExpandableListAdapter extends BaseExpandableListAdapter {
    private final String TAG = "Destinations_ExpandableListAdapter";
    private Context context;
    /**
     * Indexed by group position and then child position, so each array must be at least as long as
     * that group's child list from listDataChild; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<int[]> regcodes;
    private ArrayList<String> listDataHeader;
    private HashMap<String, ArrayList<String>> listDataChild;
    private Typeface oswaldRegular;
    private Typeface oswaldBold;
    private int[] availableRegions;

    public Destinations_ExpandableListAdapter(Context c, ArrayList<String> dataheaders,
                                              HashMap<String, ArrayList<String>> childdata,
                                              ArrayList<int[]> regcodes, int[] availableRegions) {
        this.context = c;
        this.listDataHeader = dataheaders;
        this.listDataChild = childdata;
        this.regcodes = regcodes;
        this.availableRegions = availableRegions;
        /* Create typefaces */
        oswaldRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
        oswaldBold = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Bold.ttf");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns the region code rather than a position, so list click callbacks receive the code
        // as the id.
        return regcodes.get(groupPosition)[childPosition];
    }

    /**
     * Caches the two text views on the row's tag, so a recycled row is not searched again with
     * findViewById.
     */
    static class ChildViewHolder {
        TextView txtListChild;
        TextView txtListChildId;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        final int childId = regcodes.get(groupPosition)[childPosition];
        final ChildViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
            holder = new ChildViewHolder();
            holder.txtListChild = (TextView) convertView.findViewById(R.id.list_item_txt);
            holder.txtListChildId = (TextView) convertView.findViewById(R.id.list_item_id);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.txtListChild.setTypeface(oswaldRegular);
        holder.txtListChild.setText(childText);

        // The colour is set in both branches because a recycled row keeps its last colour. For
        // example, with codes {12, 15} and available regions {15}, child 0 is grey and child 1 is
        // black.
        if(!isChildSelectable(groupPosition,childPosition)) {
            holder.txtListChild.setTextColor(0xFFAAAAAA);
        }else{
            holder.txtListChild.setTextColor(0xFF000000);
        }

        holder.txtListChildId.setText(Integer.toString(childId));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the name map, not from regcodes, which is why the two have to
        // stay in step.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    static class ParentViewHolder {
        TextView lblListHeader;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        final ParentViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
            holder = new ParentViewHolder();
            holder.lblListHeader = (TextView) convertView.findViewById(R.id.list_group_txt);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        holder.lblListHeader.setTypeface(oswaldBold);
        holder.lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are plain group positions or region codes and are not promised to stay
        // tied to the same item when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Does a linear scan over availableRegions for each call. A null array makes every child
        // unselectable, and so does an empty one, because the loop never matches.
        if (availableRegions != null) {
            for (int i = 0; i < availableRegions.length; i++) {
                if (this.regcodes.get(groupPosition)[childPosition] == availableRegions[i]) {
                    return true;
                }
            }
        } else
            return false;

        return false;
    }

}
