/*
 * Shows a year grid and a month grid, and reports the chosen year and month to the hosting
 * activity. The constructor turns allDates into a year-by-month table of 0s and 1s, with one row
 * per year in differentDates and at least three rows. In allDates, the first four characters of
 * each entry are the year and the rest is the month number. Picking a year redraws the month grid
 * so that only the months present for that year can be tapped. Picking an enabled month sends the
 * year string and the zero-based month position under the key datepicker, then closes the dialog.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.travelapp.Adapters.YearsAdapter;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class DateSelectDialog extends DialogFragment {
    private Dialog dialog;
    private GridView monthsGrid;
    private GridView yearsGrid;
    /**
     * Set from the hosting activity in onAttach. It stays null when that activity does not
     * implement the listener.
     */
    private OnDialogCompleteListener completeListener;

    private final static String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private Context context;
    /**
     * Row i belongs to the year at position i in the year grid. A 1 in column j means month j+1
     * appears in allDates for that year.
     */
    private int[][] enabledMonths;
    /**
     * Entries are a year followed by a month, for example 201503 for year 2015, month 3. Only
     * orderDates reads them.
     */
    private ArrayList<String> allDates;
    private ArrayList<String> differentDates;
    private ArrayList<String> monthnames;
    private int[] orderedDates;
    /**
     * Position in differentDates of the year currently picked. Both grids also start at position
     * 0.
     */
    int selectedYear = 0;


    /**
     * Dialog to select Date
     */
    public DateSelectDialog(Context context, ArrayList<String> differentDates, ArrayList<String> allDates) {
        super();

        this.context = context;
        this.differentDates = differentDates;
        this.allDates = allDates;
        // The table is built once, here, from the lists as they are at construction.
        this.enabledMonths = orderDates();
        this.monthnames = new ArrayList<String>();
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // A ClassCastException is caught and printed, which leaves completeListener unchanged.
            completeListener = (OnDialogCompleteListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public DateSelectDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it has lost what its constructor was given, so it closes
        // instead of showing.
        if (context == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        dialog = new Dialog(context);
        dialog.setTitle("Select Date");
        dialog.setContentView(R.layout.dateselector_dialog);

        yearsGrid = (GridView) dialog.findViewById(R.id.yearselector);
        monthsGrid = (GridView) dialog.findViewById(R.id.dateselector);

        final YearsAdapter adapter = new YearsAdapter(context, differentDates, 0);
        adapter.notifyDataSetChanged();
        yearsGrid.setAdapter(adapter);

        // Starts on year index 0 with no month highlighted, matching selectedYear.
        final MonthAdapter madapter = new MonthAdapter(context, enabledMonths, months, 0);
        madapter.notifyDataSetChanged();
        monthsGrid.setAdapter(madapter);

        monthsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only enabled cells respond to taps, so the position is always a month that has
                // dates.
                madapter.setSelectedMonthIndex(position);
                // Sends the year string and a zero-based month, so Mar arrives as 2.
                completeListener.onDialogComplete("datepicker", differentDates.get(selectedYear), position);
                dialog.dismiss();
            }
        });
        yearsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setSelectedYearIndex(position);
                madapter.setSelectedYearIndex(position);
                // Clears the month highlight, because it belonged to the year picked before.
                madapter.setSelectedMonthIndex(-1);
                // Stored because the month click needs it to look up the year string.
                selectedYear = position;
            }
        });
        return dialog;
    }

    private class MonthAdapter extends BaseAdapter {

        private Context mcontext;
        private int[][] enabledMonths;
        private String[] months;

        private int selectedYearIndex;
        /**
         * -1 means that no month is highlighted.
         */
        private int selectedMonthIndex = -1;

        public MonthAdapter(Context c, int[][] enabledMonths, String[] months, int selectedYearIndex) {
            mcontext = c;
            this.enabledMonths = enabledMonths;
            this.months = months;
            this.selectedYearIndex = selectedYearIndex;
        }

        @Override
        public int getCount() {
            return months.length;
        }

        @Override
        public Object getItem(int position) {
            return months[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each cell, so months without dates
            // ignore taps.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // There is a year row for every year in the year grid.
            return (enabledMonths[selectedYearIndex][position] == 1);
        }

        public void setSelectedYearIndex(int selectedYearIndex) {
            this.selectedYearIndex = selectedYearIndex;
            notifyDataSetChanged();
        }

        public void setSelectedMonthIndex(int selectedMonthIndex) {
            this.selectedMonthIndex = selectedMonthIndex;

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(R.layout.calendar_months_grid_cell, null);
            }

            TextView gridcellData = (TextView) row.findViewById(R.id.monthLabel);
            gridcellData.setText(months[position].toUpperCase());

            FrameLayout gridCell = (FrameLayout) row.findViewById(R.id.monthCellBg);

            ImageView tickIcon = (ImageView) row.findViewById(R.id.tick_icon);
            // Enabled months show the tick. Only an enabled month can have the selected
            // background.
            if (isEnabled(position)) {
                tickIcon.setVisibility(View.VISIBLE);
                if (selectedMonthIndex == position) {
                    gridCell.setBackgroundColor(Consts.SELECTED_CELL_BG);// Selected
                } else {
                    gridCell.setBackgroundColor(Color.WHITE);
                }
                gridcellData.setTextColor(Color.BLACK);
            } else {
                tickIcon.setVisibility(View.GONE);
                gridCell.setBackgroundColor(Consts.OFFLINE_CELL_BG);
                gridcellData.setTextColor(Color.LTGRAY);
            }
            return row;
        }
    }

    /**
     * Builds a 3x12 table marking, for each year, which months appear in allDates.
     */
    private int[][] orderDates() {
        // One row for each year shown and at least three rows. Rows past the end of
        // differentDates continue one year on from the previous row, e.g. ["2015"] gives 2015,
        // 2016, 2017.
        int dimensions[] = {Math.max(3, differentDates.size()), 12};
        // Array.newInstance with these two dimensions creates a rows-by-12 int table, already
        // filled with zeros.
        int[][] selectedmonth = (int[][]) Array.newInstance(int.class, dimensions);
        // Seeds the year so that rows beyond differentDates can count on from the last listed
        // year.
        int actualyear = Integer.valueOf(differentDates.get(0));

        for (int i = 0; i < selectedmonth.length; i++) {

            if (i < differentDates.size()) {
                actualyear = Integer.valueOf(differentDates.get(i));
            } else {
                actualyear = actualyear + 1;
            }
            // Each entry of allDates whose year equals this row's year marks its own month column.
            // For example, differentDates [2015, 2016] with allDates [201503, 201611] sets row 0
            // column 2 and row 1 column 10, while row 2, for 2017, stays all zeros.
            for (int j = 0; j < selectedmonth[i].length; j++) {
                selectedmonth[i][j] = 0;
                for (int k = 0; k < allDates.size(); k++) {
                    int year = Integer.valueOf(allDates.get(k).substring(0, 4));
                    // The text after the year, such as 03 or 3, parses to 3, which then lands in
                    // column 2.
                    int month = Integer.valueOf(allDates.get(k).substring(4));
                    if (actualyear == year) {
                        selectedmonth[i][month - 1] = 1;
                    }
                }
            }
        }


        return selectedmonth;
    }

    private void createOrderedDateMonthname() {
        for (int j = 0; j < 12; j++) {
            for (int i = 0; i < differentDates.size(); i++) {
                monthnames.add(months[j]);
            }
        }

    }
}
