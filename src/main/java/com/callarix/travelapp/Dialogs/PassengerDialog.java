package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.callarix.travelapp.R;

/**
 * Information dialog whose single button only closes it.
 */
public class PassengerDialog extends DialogFragment {
    private Context context;
    private Dialog dialog;


    /**
     * The context is used to build the dialog in onCreateDialog.
     */
    public PassengerDialog(final Context context) {
        this.context = context;
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public PassengerDialog() {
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
        dialog = new Dialog(this.context);

        // Remove the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set layout
        dialog.setContentView(R.layout.passenger_dialog_layout);

        Button continueBtn = (Button) dialog.findViewById(R.id.infd_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }
}
