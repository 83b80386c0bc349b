/*
 * Shows a grid of night counts, marks a pre-selected entry, and reports the count the user taps
 * back to the hosting activity before closing. onAttach takes the activity as the result listener,
 * and onCreateDialog sets up the views and adapter. A single tap both records the choice and
 * dismisses the dialog, so there is no separate confirm step.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.callarix.travelapp.Adapters.BookingCellAdapter;
import com.callarix.travelapp.Datas.Data_NightsData;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

import java.util.ArrayList;

public class NightSelectDialog extends DialogFragment {
    private Context context;
    private Dialog dialog;

    // Position of the pre-selected nights entry
    private int preSelectedDay;
    // Selected nights number
    private int selectedDay;

    private Button nightSelectorBtn;
    private GridView nightSelectorGrid;
    private OnDialogCompleteListener completeListener;
    private ArrayList<Integer> nightsArray;

    /**
     * preSelectedDay is a position in nightsArray, not a night count; selectedDay starts at -1,
     * meaning nothing has been tapped yet.
     */
    public NightSelectDialog(final Context context, ArrayList<Integer> nightsArray, int preSelectedDay) {
        this.context = context;
        this.nightsArray = nightsArray;
        this.preSelectedDay = preSelectedDay;
        selectedDay = -1;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Takes the host activity as the listener; if it doesn't implement
            // OnDialogCompleteListener, the cast fails, the stack trace is printed and
            // completeListener stays null.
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
    public NightSelectDialog() {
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
        // Remove the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set dialog layout
        dialog.setContentView(R.layout.night_selector_dialog);

        nightSelectorGrid = (GridView) dialog.findViewById(R.id.nightselector);
        nightSelectorBtn = (Button) dialog.findViewById(R.id.btn_nightselect);
        // The confirm button is hidden because a tap in the grid already completes the choice.
        nightSelectorBtn.setVisibility(View.GONE);

        // The font is read from the app's assets each time the dialog is built.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
        TextView title = (TextView) dialog.findViewById(R.id.ns_title);
        title.setTypeface(tf);

        final BookingCellAdapter adapter = new BookingCellAdapter(context, nightsArray, false);
        // Marks the pre-selected position before the grid is attached, so it shows as chosen on
        // first draw.
        adapter.setBookedDaysItemChoosed(preSelectedDay, true);
        adapter.notifyDataSetChanged();
        nightSelectorGrid.setAdapter(adapter);

        nightSelectorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
                BookingCellAdapter adapter = (BookingCellAdapter) parent.getAdapter();
                GridView view = (GridView) parent;

                // Set the selected day.
                adapter.setBookedDaysItemChoosed(position, true);
                // The result is the nights count the adapter holds for the tapped cell, not its
                // position.
                selectedDay = ((Data_NightsData)adapter.getItem(position)).getNightsNum();
                adapter.notifyDataSetChanged();

                // Send the selected day back to caller.
                if(selectedDay == -1) {
                    completeListener.onDialogComplete("nightSelect", nightsArray.get(preSelectedDay));
                } else {
                    completeListener.onDialogComplete("nightSelect", selectedDay);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

}
