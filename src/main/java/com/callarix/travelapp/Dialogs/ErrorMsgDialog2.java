/*
 * Shows a message dialog with two buttons and tells the caller which one was pressed, sending All
 * or Back, before it closes. The message text comes from the layout; this code only sets its font.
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
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class ErrorMsgDialog2 extends DialogFragment implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private OnDialogCompleteListener caller;
    private Button allBtn;
    private Button backBtn;

    public ErrorMsgDialog2(Context context, OnDialogCompleteListener caller) {
        super();
        this.context = context;
        this.caller = caller;
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public ErrorMsgDialog2() {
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
        dialog.setContentView(R.layout.error_msg_dialog_layout_2btns);

        allBtn = (Button) dialog.findViewById(R.id.emd2_allBtn);
        allBtn.setOnClickListener(this);

        backBtn = (Button) dialog.findViewById(R.id.emd2_backBtn);
        backBtn.setOnClickListener(this);

        // Takes the assets from getActivity, so the fragment must be attached when the dialog is
        // built.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
        TextView text = (TextView) dialog.findViewById(R.id.emd2_msgTxt);
        text.setTypeface(tf);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // caller must be set, because it is called here without a null check.
        if (v == allBtn) {
            caller.onDialogComplete("All");
            // Closes the Dialog object itself rather than going through the fragment.
            dialog.dismiss();
        }

        if (v == backBtn) {
            caller.onDialogComplete("Back");
            dialog.dismiss();
        }
    }

}
