/*
 * Shows the message from a Data_Error, with an optional title and one button whose text defaults
 * to CONTINUE. The button tells the caller, if there is one, under the key errorDialog, and then
 * closes the dialog.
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

import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class ErrorMsgDialog extends DialogFragment {
    private Context context;
    private Dialog dialog;
    private Data_Error errorData;
    private OnDialogCompleteListener caller;
    private Button continueBtn;
    private String title;
    /**
     * Text of the single button. Both argument constructors leave it non-empty.
     */
    private String btnTitle = "CONTINUE";

    public ErrorMsgDialog(Context context, Data_Error errorData,
                          OnDialogCompleteListener caller) {
        super();
        this.context = context;
        this.errorData = errorData;
        this.caller = caller;
        this.title = null;
        btnTitle = "CONTINUE";
    }

    public ErrorMsgDialog(Context context, Data_Error errorData,
                          OnDialogCompleteListener caller, String title, String btnTitle) {
        super();
        this.context = context;
        this.errorData = errorData;
        this.caller = caller;
        this.title = title;
        // A null or empty btnTitle falls back to CONTINUE. For example, passing "" gives CONTINUE.
        if (btnTitle != null) {
            this.btnTitle = btnTitle;
        }
        if (this.btnTitle == null || this.btnTitle.length() == 0) {
            this.btnTitle = "CONTINUE";
        }
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public ErrorMsgDialog() {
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
        dialog.setContentView(R.layout.error_dialog_layout);

        continueBtn = (Button) dialog.findViewById(R.id.ed_btn);
        continueBtn.setText(btnTitle);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caller != null) {
                    // With a null caller, as CardTypesDialog passes, the tap only closes the
                    // dialog.
                    caller.onDialogComplete("errorDialog");
                }
                // Uses dismissAllowingStateLoss so that a tap still closes the dialog after the
                // state has been saved.
                ErrorMsgDialog.this.dismissAllowingStateLoss();
            }
        });

        TextView tv = (TextView) dialog.findViewById(R.id.ed_text);

        // errorData must be non-null. Only its message is shown; the additional entries are not
        // displayed here.
        tv.setText(errorData.getMessage());

        TextView titleLbl = (TextView) dialog.findViewById(R.id.ed_title);
        // Without a title, the label keeps the text set in the layout.
        if (title != null) {
            titleLbl.setText(title);
        }
        return dialog;
    }

}
