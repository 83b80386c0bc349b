/*
 * Shows every whole number from minNum to maxNum in a grid, highlights an optional default, and
 * returns the tapped number to a listener before closing. The constructors fill nums with the
 * range up front, and the inner adapter renders one label per entry. The click handler reads the
 * tapped label back and calls one of two listener methods, chosen by whether a callback name was
 * given.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class NumSelectDialog2 extends DialogFragment
{
    private int minNum, maxNum;
    private String title;
    /**
     * Stays null unless a longer constructor is used; null selects the two-argument
     * onDialogComplete.
     */
    private String callbackFuncName = null;
    private OnDialogCompleteListener caller;
    private int callbackId;
    private Dialog dialog;
    /**
     * Compared against the numbers themselves, not grid positions; -1 highlights nothing unless -1
     * is in the range.
     */
    private int defaultSelected;
    private GridView gridView;
    private Context context;

    private int[] nums;


    public NumSelectDialog2(final Context context, OnDialogCompleteListener caller, String title, int minNum, int maxNum, int callbackId) {
        this.context = context;
        this.caller = caller;
        this.title = title;
        this.minNum = minNum;
        this.maxNum = maxNum;
        this.callbackId = callbackId;

        // The range is inclusive: minNum 1 and maxNum 4 give length 4 and nums [1, 2, 3, 4].
        // maxNum equal to minNum - 1 gives an empty grid, and anything lower gives a negative
        // size, which throws NegativeArraySizeException.
        this.nums = new int[maxNum-minNum+1];

        for(int i=0;i<this.nums.length;i++) {
            this.nums[i] = minNum + i;
        }

        defaultSelected = -1;
    }


    public NumSelectDialog2(final Context context, OnDialogCompleteListener caller, String title, int minNum, int maxNum, int callbackId, String callbackFuncName) {
        this.callbackFuncName = callbackFuncName;
        this.context = context;
        this.caller = caller;
        this.title = title;
        this.minNum = minNum;
        this.maxNum = maxNum;
        this.callbackId = callbackId;

        this.nums = new int[maxNum-minNum+1];

        for(int i=0;i<this.nums.length;i++) {
            this.nums[i] = minNum + i;
        }

        defaultSelected = -1;
    }

    /**
     * Same as the shorter constructors, plus the value to highlight.
     */
    public NumSelectDialog2(final Context context, OnDialogCompleteListener caller, String title, int minNum, int maxNum, int callbackId, String callbackFuncName, int defaultSelected) {
        this.callbackFuncName = callbackFuncName;
        this.context = context;
        this.caller = caller;
        this.title = title;
        this.minNum = minNum;
        this.maxNum = maxNum;
        this.callbackId = callbackId;

        this.nums = new int[maxNum-minNum+1];

        for(int i=0;i<this.nums.length;i++) {
            this.nums[i] = minNum + i;
        }

        this.defaultSelected = defaultSelected;
    }



    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public NumSelectDialog2() {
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
        this.dialog = new Dialog(getActivity());
        this.dialog.setTitle(this.title);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.numselect2_layout);

        this.gridView = (GridView) this.dialog.findViewById(R.id.gridView);

        // The adapter reads nums and defaultSelected from the enclosing dialog, so the
        // constructors must have set both before this point.
        NumberAdapter adapter = new NumberAdapter();
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The number is parsed from the tapped cell's label, which getView filled from
                // nums, so it equals nums[position].
                int num = Integer.valueOf(((TextView)view.findViewById(R.id.numselect_lbl)).getText().toString());

                // Either way callbackId goes along, so the listener can tell which field the
                // number is for.
                if(callbackFuncName == null) {
                    caller.onDialogComplete(num, callbackId);
                } else {
                    caller.onDialogComplete(callbackFuncName, num, callbackId);
                }
                // Closes through the fragment, so the fragment's own dismissal steps run as well.
                dismiss();
            }
        });

        return this.dialog;
    }


    private class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NumSelectDialog2.this.nums.length;
        }

        @Override
        public Object getItem(int position) {
            return NumSelectDialog2.this.nums[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; entries are numbered 0 to nums.length - 1.
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            TextView numLbl;
            android.view.View grid;

            // A cell recycled by the grid is reused when given; otherwise a new one is inflated
            // without a parent.
            if (convertView == null) {
                // Obtain your inflater
                LayoutInflater inflater = (LayoutInflater) NumSelectDialog2.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate your XML
                grid = inflater.inflate(R.layout.numselect2_grid_item, null, false);
            } else {
                grid = (android.view.View) convertView;
            }

            numLbl = (TextView)grid.findViewById(R.id.numselect_lbl);
            numLbl.setText(Integer.toString(NumSelectDialog2.this.nums[position]));

            // Both branches set the color because a recycled cell keeps the background of the
            // number it showed before.
            if(NumSelectDialog2.this.nums[position] == NumSelectDialog2.this.defaultSelected) {
                grid.setBackgroundColor(NumSelectDialog2.this.context.getResources().getColor(R.color.white));
            } else {
                grid.setBackgroundColor(NumSelectDialog2.this.context.getResources().getColor(R.color.grey_f4));
            }

            return grid;
        }
    }

}
