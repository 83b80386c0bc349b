/*
 * Lets the user step a whole-number flexibility value up or down from a starting value and report
 * the final number. The constructor takes the context and start value, onAttach takes the hosting
 * activity as the listener, and onCreateDialog builds the dialog and shows the value. Each click
 * either steps the value and refreshes the label, or on confirm sends it under the tag
 * "flexibilitySelect" and closes.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class FlexibilitySelectDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Button flexibilityConfirm;
    private Context context;
    private FrameLayout substract_flex_day;
    private FrameLayout add_flex_day;
    /**
     * Current value, shown in lbl_custom_flexibility and sent on confirm; the minus button keeps
     * it at zero or above.
     */
    private int flexibilityValue;
    private OnDialogCompleteListener completeListener;
    private TextView lbl_custom_flexibility;

    public FlexibilitySelectDialog(Context context, int flexibilityValue) {
        this.context = context;
        this.flexibilityValue = flexibilityValue;
    }

    @Override
    public void onAttach(Activity activity) {
        // The listener is the activity itself. If that activity does not implement
        // OnDialogCompleteListener, the exception is printed and completeListener stays null.
        try {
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
    public FlexibilitySelectDialog() {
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
        // Built from the constructor's context; an instance the system re-created stopped showing
        // in onCreate.
        dialog = new Dialog(context);
        dialog.setTitle("Change flexibility");
        dialog.setContentView(R.layout.flexibility_dialog);
        flexibilityConfirm = (Button) dialog.findViewById(R.id.flexibilityConfirm);
        substract_flex_day = (FrameLayout) dialog.findViewById(R.id.substract_flex_day);
        add_flex_day = (FrameLayout) dialog.findViewById(R.id.add_flex_day);


        flexibilityConfirm.setOnClickListener(this);
        substract_flex_day.setOnClickListener(this);
        add_flex_day.setOnClickListener(this);


        lbl_custom_flexibility = (TextView) dialog.findViewById(R.id.lbl_custom_flexibility);

        lbl_custom_flexibility.setText(Integer.toString(flexibilityValue));

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Minus acts only above zero: from 1 it goes to 0, and a further tap leaves 0. Each step
        // rewrites the label so it shows the current value.
        if (v == substract_flex_day && flexibilityValue > 0) {
            flexibilityValue--;
            lbl_custom_flexibility.setText(Integer.toString(flexibilityValue));
        }
        if (v == add_flex_day) {
            flexibilityValue++;
            lbl_custom_flexibility.setText(Integer.toString(flexibilityValue));
        }
        if (v == flexibilityConfirm) {
            // Sends the value as it stands after the user's steps, not the starting one.
            completeListener.onDialogComplete("flexibilitySelect", flexibilityValue);
            dialog.dismiss();
        }
    }


}
