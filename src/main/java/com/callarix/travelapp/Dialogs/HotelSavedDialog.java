package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class HotelSavedDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Button okBtn;
    private OnDialogCompleteListener caller;
    private TextView pageTitle;

    public HotelSavedDialog(OnDialogCompleteListener caller) {
        this.caller = caller;
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public HotelSavedDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it has lost what its constructor was given, so it closes
        // instead of showing.
        if (caller == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        // Android requires requestWindowFeature to be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.hotel_saved_dialog_layout);

        pageTitle = (TextView) dialog.findViewById(R.id.hsd_dialogTitle);

        // The font is loaded from assets each time the dialog is created. createFromAsset throws
        // if the file is not found.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Oswald-Regular.ttf");
        pageTitle.setTypeface(tf);

        okBtn = (Button) dialog.findViewById(R.id.hsd_btn_ok);
        okBtn.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // caller may be null, and the dialog still closes. Only okBtn has this listener, so v is
        // not checked.
        if (caller != null) {
            caller.onDialogComplete("hotelSaved");
        }
        dialog.dismiss();
    }
}
