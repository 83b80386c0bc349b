/*
 * Lets the user type a decimal number within the inclusive range minNum to maxNum, shows both
 * bounds and a starting value, and returns the number to a listener under the key "customDeposit".
 * onCreateDialog fills the labels and wires the field and the confirm button. onClick checks the
 * entry and then either reports it and closes, or shows an error message and an error background.
 * The field's focus listener clears that error when the user focuses the field again.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class NumSelectorDialog3 extends DialogFragment implements View.OnClickListener {
    /**
     * Floats are shown with Float.toString, so 50 appears as "50.0"; selectedNum is overwritten by
     * each confirm attempt with what was parsed.
     */
    private float minNum, maxNum, selectedNum;
    private OnDialogCompleteListener caller;
    private Dialog dialog;
    private EditText selectedNumberLbl;
    private Button okBtn;
    private Context context;
    private TextView pageTitle, minNumLbl, maxNumLbl, errorMsgLbl;

    public NumSelectorDialog3(final Context context, float minNum, float maxNum, float selectedNum, OnDialogCompleteListener caller) {
        this.context = context;
        this.minNum = minNum;
        this.maxNum = maxNum;
        this.selectedNum = selectedNum;
        this.caller = caller;
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public NumSelectorDialog3() {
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
        this.dialog = new Dialog(this.context);
        // Remove the title bar.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set dialog layout
        this.dialog.setContentView(R.layout.numselectdialog3_layout);

        this.pageTitle = (TextView) this.dialog.findViewById(R.id.nsd3_pageTitle);
        this.pageTitle.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Oswald-Regular.ttf"));

        this.minNumLbl = (TextView) this.dialog.findViewById(R.id.nsd3_minNumLbl);
        this.minNumLbl.setText(Float.toString(this.minNum));

        this.maxNumLbl = (TextView) this.dialog.findViewById(R.id.nsd3_maxNumLbl);
        this.maxNumLbl.setText(Float.toString(this.maxNum));

        this.selectedNumberLbl = (EditText) this.dialog.findViewById(R.id.nsd3_selectedNumber);
        this.selectedNumberLbl.setText(Float.toString(this.selectedNum));
        // Gaining focus resets the field to its normal look and hides any error from the last
        // confirm attempt.
        this.selectedNumberLbl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // errorMsgLbl is looked up further down in onCreateDialog; the listener reads
                    // the field only when focus changes.
                    NumSelectorDialog3.this.errorMsgLbl.setText("");
                    NumSelectorDialog3.this.errorMsgLbl.setVisibility(View.INVISIBLE);
                    NumSelectorDialog3.this.selectedNumberLbl.setBackgroundDrawable(NumSelectorDialog3.this.getResources().getDrawable(R.drawable.input_field));
                }
            }
        });

        this.errorMsgLbl = (TextView) this.dialog.findViewById(R.id.nsd3_errorMsgLbl);
        // Hidden at start, so it keeps its space in the layout but shows nothing until a check
        // fails.
        this.errorMsgLbl.setVisibility(View.INVISIBLE);

        this.okBtn = (Button) this.dialog.findViewById(R.id.nsd3_confirmBtn);
        // The dialog itself handles the click, and onClick checks which view was pressed.
        this.okBtn.setOnClickListener(this);

        return this.dialog;
    }

    @Override
    public void onClick(View v) {
        if(v == this.okBtn) {
            // An empty field goes straight to the "Please enter a value." branch without parsing.
            if(this.selectedNumberLbl.getText().toString().length() > 0) {
                // Only emptiness is checked before this. Text that doesn't parse as a float, such
                // as ".", becomes NaN, which fails the bounds below like a value out of range.
                try {
                    this.selectedNum = Float.valueOf(this.selectedNumberLbl.getText().toString());
                } catch (NumberFormatException e) {
                    this.selectedNum = Float.NaN;
                }

                // Both bounds are inclusive: with minNum 10 and maxNum 100, 100 is accepted and
                // 100.5 is not. A rejected entry keeps the dialog open with the error shown.
                if(this.selectedNum >= this.minNum && this.selectedNum <= this.maxNum) {
                    this.errorMsgLbl.setVisibility(View.INVISIBLE);
                    // The listener gets the value before the dialog closes.
                    this.caller.onDialogComplete("customDeposit", this.selectedNum);
                    this.dialog.dismiss();
                } else {
                    this.errorMsgLbl.setVisibility(View.VISIBLE);
                    this.errorMsgLbl.setText("The entered value is incorrect.");
                    this.selectedNumberLbl.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_field_error_bg));
                }
            } else {
                this.errorMsgLbl.setVisibility(View.VISIBLE);
                this.errorMsgLbl.setText("Please enter a value.");
                this.selectedNumberLbl.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_field_error_bg));
            }
        }
    }
}
