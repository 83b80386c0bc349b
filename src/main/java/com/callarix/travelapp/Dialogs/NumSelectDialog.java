/*
 * Offers a keypad of ten digits, Cancel and OK for building a whole number no larger than maxnum,
 * and writes that number into one of the settings of a Fragment_SetDefaultsFragment. Each digit
 * press goes through insert, which appends to the value shown in the layout's text view and resets
 * it to 0 when it passes maxnum. Nothing is sent while typing. Instead, onDismiss reads the shown
 * value and passes it to the setter picked by callbackId, so every way of closing the dialog, OK
 * included, delivers the number.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callarix.travelapp.Fragments.Fragment_SetDefaultsFragment;
import com.callarix.travelapp.R;

public class NumSelectDialog extends DialogFragment {
    private Fragment_SetDefaultsFragment parentFragment;
    private String title;
    private int maxnum;
    private int callbackId;
    private TextView parentTextfield;
    private TableLayout parentView;
    private Dialog dialog;
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnCancel, btnOK;

    /**
     * parent must be a Fragment_SetDefaultsFragment, or the cast throws ClassCastException.
     * callbackId picks which setting the result goes to: 0 rooms, 1 adults, 2 children, 3
     * children's age.
     */
    public NumSelectDialog(Fragment parent, String title, int maxnum, int callbackId) {
        this.parentFragment = (Fragment_SetDefaultsFragment)parent;
        this.title = title;
        this.maxnum = maxnum;
        this.callbackId = callbackId;
    }


    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public NumSelectDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it has lost what its constructor was given, so it closes
        // instead of showing.
        if (parentFragment == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is taken again from the target fragment, so the caller must have set one of
        // type Fragment_SetDefaultsFragment with setTargetFragment before the dialog is shown;
        // onDismiss calls into it.
        this.parentFragment = (Fragment_SetDefaultsFragment)getTargetFragment();
        dialog = new Dialog(getActivity());
        dialog.setTitle(this.title);
        dialog.setContentView(R.layout.roomnumber_selector);

        btn0 = (Button)dialog.findViewById(R.id.room_btn0);
        btn0.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(0);
            }
        });

        btn1 = (Button)dialog.findViewById(R.id.room_btn1);
        btn1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(1);
            }
        });

        btn2 = (Button)dialog.findViewById(R.id.room_btn2);
        btn2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(2);
            }
        });

        btn3 = (Button)dialog.findViewById(R.id.room_btn3);
        btn3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(3);
            }
        });

        btn4 = (Button)dialog.findViewById(R.id.room_btn4);
        btn4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(4);
            }
        });

        btn5 = (Button)dialog.findViewById(R.id.room_btn5);
        btn5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(5);
            }
        });

        btn6 = (Button)dialog.findViewById(R.id.room_btn6);
        btn6.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(6);
            }
        });

        btn7 = (Button)dialog.findViewById(R.id.room_btn7);
        btn7.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(7);
            }
        });

        btn8 = (Button)dialog.findViewById(R.id.room_btn8);
        btn8.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(8);
            }
        });

        btn9 = (Button)dialog.findViewById(R.id.room_btn9);
        btn9.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert(9);
            }
        });

        btnCancel = (Button)dialog.findViewById(R.id.room_btnCancel);
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any negative value makes insert reset the shown value to 0, so Cancel clears the
                // entry rather than closing the dialog.
                insert(-10);
            }
        });

        btnOK = (Button)dialog.findViewById(R.id.room_btnOK);
        btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; onDismiss delivers the value.
                NumSelectDialog.this.dialog.dismiss();
            }
        });

        return this.dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        TextView valview = (TextView)dialog.findViewById(R.id.roomnumberValue);
        // The shown text holds only digits written by insert, so it parses; the layout's starting
        // text must also be a whole number.
        int numoftextview = Integer.valueOf(valview.getText().toString());

        // Set textview value to fragment defaults according to the callbackId.
        switch (this.callbackId) {
            // Ids outside 0 to 3 fall through with no setter called.
            case 0:
                this.parentFragment.setNumOfRooms(numoftextview);
                break;
            case 1:
                this.parentFragment.setNumOfAdults(numoftextview);
                break;
            case 2:
                this.parentFragment.setNumOfChildren(numoftextview);
                break;
            case 3:
                this.parentFragment.setAgeOfChildren(numoftextview);
                break;
        }
        super.onDismiss(dialogInterface);
    }

    /**
     * Appends one digit, or clears on a negative val. Example with maxnum 20: shown 0, pressing 5
     * gives 5, since a leading 0 is replaced rather than kept; pressing 3 then gives 53, which is
     * over 20, so a toast shows the limit and the value resets to 0.
     */
    private void insert(int val) {
        TextView valview = (TextView)dialog.findViewById(R.id.roomnumberValue);
        int oldval = Integer.valueOf(valview.getText().toString());
        if (val > -1) {
            if (oldval != 0) {
                valview.setText(valview.getText() + Integer.toString(val));
            } else {
                valview.setText(Integer.toString(val));
            }
            // The value is parsed again after the append so the limit check sees the new number.
            oldval = Integer.valueOf(valview.getText().toString());
            if (oldval > maxnum) {
                Toast.makeText(this.getActivity(), "Too much!\n Max " + Integer.toString(maxnum), Toast.LENGTH_SHORT).show();
                valview.setText("0");
            }
        } else {
            valview.setText("0");
        }

    }
}
