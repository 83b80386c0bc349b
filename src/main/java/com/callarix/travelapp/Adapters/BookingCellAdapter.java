/*
 * Turns a list of night counts into selectable grid cells in which at most one cell is marked as
 * chosen. The constructor wraps each accepted count in a Data_NightsData. setBookedDaysItemChoosed
 * clears every item and then marks one, and getView draws the chosen state. While
 * isOtherButtonNotPressed is false, a cell uses the booked_night_celldata_other layout and shows a
 * tick icon when chosen; when the flag is true, a cell uses booked_night_celldata and shows a
 * background instead.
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

import com.callarix.travelapp.Datas.Data_NightsData;
import com.callarix.travelapp.R;

import java.util.ArrayList;

public class BookingCellAdapter extends BaseAdapter {

    /**
     * Decides both which layout getView inflates and how it marks the chosen cell; in the shown
     * code it starts false and is never assigned again.
     */
    private boolean isOtherButtonNotPressed = false;
    private ArrayList<Data_NightsData> bookedDays;
    private Context context;

    public BookingCellAdapter(Context context, ArrayList<Integer> mbookedDays, boolean take5) {
        this.context = context;
        this.bookedDays = new ArrayList<>();
        // Only counts below 42 become cells; for example, input [3, 7, 50] yields two cells, 3 and
        // 7, in that order.
        int validDurations = 42;
        for (int i = 0; i < mbookedDays.size(); i++) {
            if (mbookedDays.get(i) < validDurations) {
                this.bookedDays.add(new Data_NightsData(mbookedDays.get(i)));
            }
        }
    }

    public ArrayList<Data_NightsData> getBookedDays() {
        return bookedDays;
    }

    /**
     * Clears the chosen flag on every item, so a previous selection does not stay marked once a
     * new one is made.
     */
    public void resetBookedDayItems() {
        for (int i = 0; i < getCount(); i++) {
            bookedDays.get(i).setChoosed(false);
        }
    }

    /**
     * Keeps the single-selection rule by clearing all items before setting the one at position. An
     * empty list is skipped, but a position outside the list throws IndexOutOfBoundsException.
     */
    public void setBookedDaysItemChoosed(int position, boolean value) {
        if (getCount() > 0) {
            resetBookedDayItems();
            bookedDays.get(position).setChoosed(value);
        }
    }

    @Override
    public int getCount() {
        return bookedDays.size();
    }

    @Override
    public Object getItem(int position) {
        return bookedDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever layout it was inflated with, so it is reused without
        // being inflated again.
        if (convertView == null)
            if (!isOtherButtonNotPressed) {
                convertView = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.booked_night_celldata_other, parent, false);
            } else {
                convertView = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.booked_night_celldata, parent, false);
            }

        if (!isOtherButtonNotPressed) {
            // The typeface is loaded from the assets on every bind, not cached in a field.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Oswald-Light.ttf");
            TextView dayView = (TextView) convertView.findViewById(R.id.daystobook);
            dayView.setTypeface(tf);
            dayView.setText(Integer.toString(bookedDays.get(position).getNightsNum()));
            TextView nights_lbl = (TextView) convertView.findViewById(R.id.nights_lbl);
            // The label is hidden, but its text is still chosen: "Nights" above 1, otherwise
            // "Night", so both 0 and 1 read "Night".
            nights_lbl.setVisibility(View.GONE);
            if (bookedDays.get(position).getNightsNum() > 1)
                nights_lbl.setText("Nights");
            else
                nights_lbl.setText("Night");
            ImageView tick_icon = (ImageView) convertView.findViewById(R.id.tick_icon);
            View bg = convertView.findViewById(R.id.daystobook_bg);
            bg.setVisibility(View.GONE);
            // Visibility is set in both branches because a recycled view may still show the tick
            // from the row it last displayed.
            if (bookedDays.get(position).isChoosed())
                tick_icon.setVisibility(View.VISIBLE);
            else
                tick_icon.setVisibility(View.GONE);
        } else {
            TextView dayView = (TextView) convertView.findViewById(R.id.daystobook);
            dayView.setText(Integer.toString(bookedDays.get(position).getNightsNum()));
            ImageView tick_icon = (ImageView) convertView.findViewById(R.id.tick_icon);
            tick_icon.setVisibility(View.GONE);
            View bg = convertView.findViewById(R.id.daystobook_bg);
            if (bookedDays.get(position).isChoosed())
                bg.setVisibility(View.VISIBLE);
            else
                bg.setVisibility(View.GONE);
        }

        return convertView;
    }

}
