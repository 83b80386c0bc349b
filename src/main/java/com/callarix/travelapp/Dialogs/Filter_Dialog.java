/*
 * Shows a full-screen list of filter choices for one of three categories (budget ranges, board
 * types or room types) and lets the user tick several rows, with the first row meaning any. The
 * constructor reads the shared filter from InitialDataParser, picks the row labels and counts how
 * many results each row matches. Rows with a count of zero are greyed and cannot be picked. Each
 * click handler edits the current category's selection list and redraws the list, where an empty
 * selection is what ticks the first row. Apply passes that list to the filter's setter and back
 * closes without doing so; both notify the caller.
 */
package com.callarix.travelapp.Dialogs;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_Filter;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

public class Filter_Dialog extends DialogFragment implements View.OnClickListener {
    /**
     * Each constant carries the int the constructor receives as mode. Keep the ids unique, because
     * fromValue returns the first constant that matches.
     */
    private enum Mode {
        BUDGET(0), BOARDTYPE(1), ROOMTYPE(2);

        private final int id;

        Mode(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

        /**
         * Scans the constants in order. An id with no constant gives null, and the constructor's
         * switch on that null then throws NullPointerException.
         */
        public static Mode fromValue(int val) {
            Mode result = null;

            for (Mode tempMode : values()) {
                if (tempMode.getValue() == val) {
                    result = tempMode;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * Supplied by the constructor and needed both to build the dialog and to inflate rows; null
     * marks an instance the system re-created.
     */
    private Context context;
    private Dialog dialog;


    private String dialogTitle;
    private Data_Filter filter;
    /**
     * The three selection lists are the ones the filter's getters returned. Only the list for the
     * current mode is edited here, and apply hands it to the matching setter. An empty list means
     * no restriction and ticks the any row.
     */
    private ArrayList<Integer> selectedBudget;
    private ArrayList<String> selectedBoardCodes;
    private ArrayList<String> selectedRoomDescriptions;
    /**
     * Parallel to data: itemCount[i] is the number of results row i matches, and a row is enabled
     * only while its count is above zero.
     */
    private int[] itemCount;
    /**
     * Row labels for the current mode; the click handlers treat position 0 as the any row.
     */
    private String[] data;


    /**
     * Set once from the constructor's int; it picks the row data, the click handler, how rows are
     * drawn and which setter apply calls.
     */
    private Mode mode;
    private OnDialogCompleteListener caller;
    private ListView list;
    private Button okBtn;
    private View backBtn;


    /**
     * @param title      title of the dialog
     * @param mode       BUDGET,BOARDTYPE or ROOMTYPE
     */
    public Filter_Dialog(Context context, String title, int mode, OnDialogCompleteListener onComplete) {
        this.context = context;
        dialogTitle = title;
        caller = onComplete;
        filter = InitialDataParser.getFilter();
        selectedBudget = filter.getSelectedBudgetPricePosition();
        selectedBoardCodes = filter.getBoardTypes();
        selectedRoomDescriptions = filter.getRoomTypes();
        this.mode = Mode.fromValue(mode);
        // In each case data is set before itemCount, because itemCount is sized from data.length
        // and the refresh loop reads both arrays. filter.filter is called with a per-mode number
        // (1, 3 or 4) before the counts are taken.
        switch (this.mode) {
            case BUDGET:
                data = Consts.budgetList;
                filter.filter(1);
                itemCount = new int[data.length];
                refreshBudgetItemCount();
                break;
            case BOARDTYPE:
                // Board rows come from the filter's distinct board codes, turned into an array so
                // the adapter can index them by position.
                ArrayList<String> filter_bc = filter.getDifferentBoardCodes();
                String[] boardCodes = filter_bc.toArray(new String[filter_bc.size()]);

                data = boardCodes;
                itemCount = new int[data.length];
                filter.filter(3);
                refreshBoardItemCount();
                break;
            case ROOMTYPE:
                ArrayList<String> filter_rt = filter.getDifferentRoomTypes();
                String[] roomtype = filter_rt.toArray(new String[filter_rt.size()]);
                data = roomtype;
                filter.filter(4);
                itemCount = new int[data.length];
                refreshRoomItemCount();
                break;
        }
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public Filter_Dialog() {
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
        // Uses the constructor's context, so only an instance built through that constructor can
        // get here; a re-created one stopped showing in onCreate.
        dialog = new Dialog(context, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.filterdialog_layout);

        TextView title = (TextView) dialog.findViewById(R.id.filterdialog_page_title);
        title.setText(dialogTitle);
        okBtn = (Button) dialog.findViewById(R.id.filterdialog_apply_btn);
        backBtn = dialog.findViewById(R.id.filterdialog_backBtn);

        okBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        list = (ListView) dialog.findViewById(R.id.filterdialog_list);

        // One handler per mode, since each keys its selection differently: row positions for
        // budget, mapped board codes for board type, and the row labels for room type.
        switch (mode) {
            case BUDGET:
                list.setOnItemClickListener(new OnBudgetSelect());
                break;
            case BOARDTYPE:
                list.setOnItemClickListener(new OnBoardTypeSelect());
                break;
            case ROOMTYPE:
                list.setOnItemClickListener(new OnRoomTypeSelect());
                break;
        }

        init();

        return dialog;
    }

    private void init() {
        list.setAdapter(new FilterDialogListAdapter());
    }

    /**
     * Toggles budget rows by position. Tapping row 0 clears the selection; tapping another row
     * drops any stored 0, then adds the position, or removes it if it was there. Example:
     * selection [2], tap row 2: the size is 1, so the list is cleared and row 0 gets the tick.
     */
    private class OnBudgetSelect implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (position != 0) {

                // A stored 0 would stand for any alongside specific ranges, so it is removed as
                // soon as a specific range is chosen.
                if (selectedBudget.contains(0)) {
                    selectedBudget.remove((Integer) 0);
                }
                if (!selectedBudget.contains(position)) {
                    selectedBudget.add(position);
                } else {
                    if (selectedBudget.size() > 1) {
                        selectedBudget.remove((Integer) position);
                    } else {
                        selectedBudget.clear();
                    }
                }

            } else {
                selectedBudget.clear();
            }

            //CHECK IF ALL ITEMS ARE SELECTED
            int counter = 0;
            FilterDialogListAdapter ladapter = (FilterDialogListAdapter) parent.getAdapter();
            // Counts rows that are ticked or disabled. Reaching data.length - 1 means every choice
            // but one is covered, so the selection is cleared and shown as any. Example: five
            // enabled rows, rows 1 to 4 ticked, row 0 not stored: counter 4 = 5 - 1, cleared.
            for (int i = 0; i < data.length; i++) {
                if (selectedBudget.contains(i) || (!ladapter.isEnabled(i))) {
                    counter++;
                }
            }

            if (counter == data.length - 1) {
                selectedBudget.clear();
            }
            ((FilterDialogListAdapter) list.getAdapter()).notifyDataSetChanged();


        }

    }

    /**
     * The same toggling as the budget handler, but each row is keyed by the value
     * Consts.getBoardTypeCodeByName returns for its entry, and a stored "Any" string takes the
     * part of the stored 0.
     */
    private class OnBoardTypeSelect implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            if (position != 0) {
                if (selectedBoardCodes.contains("Any")) {
                    selectedBoardCodes.remove("Any");
                }

                if (!selectedBoardCodes.contains(Consts.getBoardTypeCodeByName(data[position]))) {
                    selectedBoardCodes.add(Consts.getBoardTypeCodeByName(data[position]));
                } else {
                    if (selectedBoardCodes.size() > 1) {
                        selectedBoardCodes.remove(Consts.getBoardTypeCodeByName(data[position]));
                    } else {
                        selectedBoardCodes.clear();
                        selectedBoardCodes.remove(Consts.getBoardTypeCodeByName(data[position]));

                    }
                }


            } else {
                selectedBoardCodes.clear();
            }

            //CHECK IF ALL ITEMS ARE SELECTED
            int counter = 0;
            FilterDialogListAdapter ladapter = (FilterDialogListAdapter) parent.getAdapter();
            // The same covered-rows check as for budget, matching each row's mapped code against
            // the selection.
            for (int i = 0; i < data.length; i++) {
                if (selectedBoardCodes.contains(Consts.getBoardTypeCodeByName(data[i]))
                        || (!ladapter.isEnabled(i))) {
                    counter++;
                }
            }

            if (counter == data.length - 1) {
                selectedBoardCodes.clear();
            }

            ((FilterDialogListAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The same toggling again, keyed by the row label itself, so the selection holds room type
     * labels.
     */
    private class OnRoomTypeSelect implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Repeats, on every click, the filter.filter(4) call the constructor made for this
            // mode.
            filter.filter(4);
            if (position != 0) {
                if (selectedRoomDescriptions.contains("Any")) {
                    selectedRoomDescriptions.remove("Any");

                }
                if (!selectedRoomDescriptions.contains(data[position])) {
                    selectedRoomDescriptions.add(data[position]);
                } else {
                    if (selectedRoomDescriptions.size() > 1) {
                        selectedRoomDescriptions.remove(data[position]);
                    } else {
                        selectedRoomDescriptions.clear();
                        selectedRoomDescriptions.remove(data[position]);
                    }
                }


            } else {
                selectedRoomDescriptions.clear();
            }
            //CHECK IF ALL ITEMS ARE SELECTED
            int counter = 0;
            FilterDialogListAdapter ladapter = (FilterDialogListAdapter) parent.getAdapter();
            for (int i = 0; i < data.length; i++) {
                // The same covered-rows check, matching each label directly against the selection.
                if (selectedRoomDescriptions.contains(data[i])
                        || (!ladapter.isEnabled(i))) {
                    counter++;
                }
            }
            if (counter == data.length - 1) {
                selectedRoomDescriptions.clear();
            }
            ((FilterDialogListAdapter) list.getAdapter()).notifyDataSetChanged();

        }
    }

    /**
     * Draws from data, itemCount and the current mode's selection and keeps no state of its own,
     * so the notifyDataSetChanged call after each click is enough to redraw every tick.
     */
    private class FilterDialogListAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row, so rows with a zero count
            // ignore taps.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return itemCount[position] > 0;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when ListView offers none to reuse. Every branch below
            // sets the colours, the count text and the tick visibility, so a recycled row keeps
            // nothing from its last position.
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_dialog_list_item, null, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.filterdialog_List_title_lbl);
            TextView numofResultsLbl = (TextView) convertView.findViewById(R.id.filterdialog_List_numofresults);
            ImageView tick_icon = (ImageView) convertView.findViewById(R.id.filterdialog_List_tick_icon);
            FrameLayout bg = (FrameLayout) convertView.findViewById(R.id.filterdialog_List_bg);

            // Rows with no matching results get a light grey background and grey text to show they
            // cannot be picked.
            if (isEnabled(position)) {
                bg.setBackgroundColor(Color.TRANSPARENT);
                title.setTextColor(Color.DKGRAY);
                numofResultsLbl.setTextColor(Color.DKGRAY);
            } else {
                bg.setBackgroundColor(0xFFF6F6F6);
                title.setTextColor(Color.LTGRAY);
                numofResultsLbl.setTextColor(Color.LTGRAY);
            }


            switch (mode) {
                case BUDGET:
                    title.setText(data[position]);
                    numofResultsLbl.setText("(" + itemCount[position] + ")");
                    boolean shouldDrawTick;
                    // Row 0 is ticked exactly when nothing is selected; any other row is ticked
                    // when its position is stored.
                    if (position == 0) {
                        if (selectedBudget.size() == 0) {
                            shouldDrawTick = true;
                        } else {
                            shouldDrawTick = false;
                        }
                    } else {
                        shouldDrawTick = selectedBudget.contains(position);
                    }
                    if (shouldDrawTick) {
                        tick_icon.setVisibility(View.VISIBLE);
                    } else {
                        tick_icon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case BOARDTYPE:
                    // For board types the any row is found by its text rather than its position.
                    // Other rows show the name Consts.getBoardTypeNameByBoardCode gives for their
                    // code.
                    if (data[position].equalsIgnoreCase("Any")) {
                        title.setText(data[position]);
                    } else {
                        title.setText(Consts.getBoardTypeNameByBoardCode(data[position]));
                    }


                    numofResultsLbl.setText("(" + itemCount[position] + ")");

                    if (data[position].equalsIgnoreCase("Any")) {
                        if (selectedBoardCodes.size() == 0) {
                            shouldDrawTick = true;
                        } else {
                            shouldDrawTick = false;
                        }
                    } else {
                        shouldDrawTick = selectedBoardCodes.contains(Consts.getBoardTypeCodeByName(data[position]));
                    }
                    if (shouldDrawTick) {
                        tick_icon.setVisibility(View.VISIBLE);
                    } else {
                        tick_icon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case ROOMTYPE:
                    title.setText(data[position]);
                    numofResultsLbl.setText("(" + itemCount[position] + ")");

                    // As for board types, the any row is ticked only while the selection is empty.
                    if (data[position].equalsIgnoreCase("Any")) {
                        if (selectedRoomDescriptions.size() == 0) {
                            shouldDrawTick = true;
                        } else {
                            shouldDrawTick = false;
                        }
                    } else {
                        shouldDrawTick = selectedRoomDescriptions.contains(data[position]);
                    }
                    if (shouldDrawTick) {
                        tick_icon.setVisibility(View.VISIBLE);
                    } else {
                        tick_icon.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            return convertView;
        }
    }

    /**
     * Fills itemCount with one count per row, taking each board row's count from the filter by its
     * code.
     */
    private void refreshBoardItemCount() {
        for (int i = 0; i < data.length; i++) {
            itemCount[i] = filter.countEqualBoardCodes(data[i]);
        }
    }

    /**
     * Fills itemCount with one count per row, taking each room row's count from the filter by its
     * label.
     */
    private void refreshRoomItemCount() {
        for (int i = 0; i < data.length; i++) {
            itemCount[i] = filter.countEqualRoomTypes(data[i]);
        }
    }

    /**
     * Budget rows are counted by their index, matching how the budget selection stores positions.
     */
    private void refreshBudgetItemCount() {
        for (int i = 0; i < data.length; i++) {
            itemCount[i] = filter.countEqualBudgetRange(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Back notifies the caller and closes without calling any filter setter.
        if (v == backBtn) {
            caller.onDialogComplete("filterDialog");
            dialog.dismiss();
        }
        if (v == okBtn) {
            // Only the list for the current mode is written back, since the other two were never
            // edited by this dialog.
            switch (mode) {
                case BUDGET:
                    filter.setSelectedBudgetPricePosition(selectedBudget);

                    break;
                case BOARDTYPE:
                    filter.setBoardTypes(selectedBoardCodes);

                    break;
                case ROOMTYPE:
                    filter.setRoomTypes(selectedRoomDescriptions);

                    break;
            }

            // Both buttons report the same tag, "filterDialog", and then close the dialog.
            caller.onDialogComplete("filterDialog");
            dialog.dismiss();
        }
    }
}
