package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class InfantDialog extends DialogFragment {

    private Context context;
    private Dialog dialog;
    private OnDialogCompleteListener caller;

    public InfantDialog(Context context,OnDialogCompleteListener caller) {
        this.context = context;
        this.caller=caller;
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public InfantDialog() {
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
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.infant_dialog_layout);

        Button continueBtn = (Button) dialog.findViewById(R.id.infd_btn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // caller is used without a null check, so the constructor must be given a non-null
                // listener.
                caller.onDialogComplete("infantDialog");
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
