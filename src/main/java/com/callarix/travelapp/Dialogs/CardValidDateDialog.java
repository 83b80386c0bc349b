/*
 * Lets the user step a month and a year up or down, and returns the choice as a yyyy-MM string.
 * The calendar starts at the current date moved by startYear years. Every button press changes it
 * and then redraws the two labels. A negative startYear makes the result key dateFrom; zero or a
 * positive value makes it dateTo.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;
import com.callarix.travelapp.utils.RepeatListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardValidDateDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private OnDialogCompleteListener caller;
    private Dialog dialog;
    private TextView monthsLbl;
    private TextView yearsLbl;
    private Button monthsPlusBtn;
    private Button yearsPlusBtn;
    private Button monthsMinusBtn;
    private Button yearsMinusBtn;
    private Button enter;
    /**
     * Holds the chosen month and year. The day and the time stay as they were at creation, and the
     * yyyy-MM format drops them.
     */
    private Calendar calendar;
    /**
     * Year offset from now. For example, -3 starts three years back. Only its sign is used later,
     * to pick the result key.
     */
    private int startYear;
    private static final String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private SimpleDateFormat sdf;

    public CardValidDateDialog(Context context, OnDialogCompleteListener caller, int startYear) {
        super();
        this.context = context;
        this.caller = caller;
        calendar = Calendar.getInstance();
        this.startYear = startYear;
        // Moves only the year, so the start keeps the current month.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + startYear);
        sdf = new SimpleDateFormat("yyyy-MM");
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public CardValidDateDialog() {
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
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_valid_date_selector_dialog_layout);

        monthsPlusBtn = (Button) dialog.findViewById(R.id.cvd_months_plus_btn);
        yearsPlusBtn = (Button) dialog.findViewById(R.id.cvd_years_plus_btn);
        monthsMinusBtn = (Button) dialog.findViewById(R.id.cvd_months_minus_btn);
        yearsMinusBtn = (Button) dialog.findViewById(R.id.cvd_years_minus_btn);
        enter = (Button) dialog.findViewById(R.id.cvd_enter_btn);

        // Each step button gets a RepeatListener built with 400 and 100 and given this dialog as
        // its listener. Steps therefore arrive in onClick below.
        monthsPlusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
        yearsPlusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
        monthsMinusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
        yearsMinusBtn.setOnTouchListener(new RepeatListener(400, 100, this));
        enter.setOnClickListener(this);

        monthsLbl = (TextView) dialog.findViewById(R.id.cvd_months_lbl);
        yearsLbl = (TextView) dialog.findViewById(R.id.cvd_years_lbl);

        // Shows the starting month and year before the first press.
        refreshLabels();

        return dialog;
    }

    private void refreshLabels() {
        // Calendar.MONTH is zero-based, with January as 0, so it indexes months directly.
        monthsLbl.setText(months[calendar.get(Calendar.MONTH)]);
        yearsLbl.setText(Integer.toString(calendar.get(Calendar.YEAR)));
    }

    @Override
    public void onClick(View v) {
        if (v == enter) {
            Date startDate = calendar.getTime();
            String dateKey = "dateTo";
            if (startYear < 0) {
                dateKey = "dateFrom";
            }
            caller.onDialogComplete(dateKey, sdf.format(startDate));
            // Execution continues to the checks below. None of them match the enter button, so
            // only the labels refresh.
            dismiss();
        }

        if (v == monthsPlusBtn) {
            // Calendar.add carries into the year. For example, one month on from DEC gives JAN of
            // the next year.
            calendar.add(Calendar.MONTH, +1);
        }
        if (v == yearsPlusBtn) {
            calendar.add(Calendar.YEAR, +1);
        }
        if (v == monthsMinusBtn) {
            calendar.add(Calendar.MONTH, -1);
        }
        if (v == yearsMinusBtn) {
            // Nothing limits the year, so it can be stepped any distance in either direction.
            calendar.add(Calendar.YEAR, -1);
        }
        refreshLabels();
    }
}
