/*
 * Shows the card types as a list in a dialog and reports the index of the tapped row back to the
 * caller. The card types and card charges come from InitialDataParser's getters. When one of them
 * is missing, the dialog registers itself as the load listener and builds the list in
 * onDataLoaded. The load start, finish and failure callbacks show a progress dialog, hide it, or
 * add an error dialog as child fragments. The row at selectedItem is ticked so the current choice
 * is visible.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.Datas.Data_CardCharges;
import com.callarix.travelapp.Datas.Data_CardType;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class CardTypesDialog extends DialogFragment implements OnDataLoadedListener {
    private Context context;
    private OnDialogCompleteListener caller;
    private Dialog dialog;
    /**
     * Read in the constructor and again in onDataLoaded. The adapter reads this array for the
     * count, items, ids and labels, so it must be non-null before createList runs.
     */
    private Data_CardType[] cardTypes;
    /**
     * The adapter only checks this for null. The charge shown on each row is found through Consts
     * rather than read from this array.
     */
    private Data_CardCharges[] cardCharges;
    private ListView scList;
    /**
     * Index of the row to tick. A value that matches no row, such as -1, ticks nothing.
     */
    private int selectedItem;

    /**
     * Non-null only while a load is running, which stops onDataLoadStart from adding a second
     * progress dialog.
     */
    private MyProgressDialog pDialog;

    public CardTypesDialog(Context context, OnDialogCompleteListener caller, int selectedItem) {
        super();
        this.context = context;
        this.caller = caller;
        this.selectedItem = selectedItem;
        cardTypes = InitialDataParser.getCardTypes();
        cardCharges = InitialDataParser.getCardCharges();
    }

    /**
     * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
     * closes at once: see onCreate.
     */
    public CardTypesDialog() {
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
        // Uses the context given to the constructor. When that context is null, onCreate has
        // already closed the dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_country_dialog_layout);

        TextView title = (TextView) dialog.findViewById(R.id.sc_pageTitle_lbl);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
        title.setTypeface(tf);
        title.setText("Select Card Type");


        scList = (ListView) dialog.findViewById(R.id.sc_list);

        // The list is built straight away only when both arrays are present. Otherwise this dialog
        // is the load listener of the missing one and onDataLoaded builds the list.
        if (cardTypes != null && cardCharges != null) {
            createList();
        } else if (cardCharges == null) {
            // When both arrays are missing, only the charges are requested here.
            InitialDataParser.loadCardCharges(context, this);
        } else {
            InitialDataParser.loadCardTypes(context, this);
        }
        return dialog;
    }

    private void createList() {
        // A new adapter is set on each call, so a second onDataLoaded simply rebuilds the list.
        scList.setAdapter(new CardTypesAdapter());

        scList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int index, long id) {
                // Reports the row position under the key cardType. Rows map one to one onto
                // cardTypes, so the position is also the array index.
                caller.onDialogComplete("cardType", index);
                // Closes the Dialog object directly, after the caller has been told.
                dialog.dismiss();
            }
        });
    }

    private class CardTypesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return cardTypes[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are card type ids, not positions. The click listener uses positions.
            return cardTypes[position].getId();
        }

        @Override
        public View getView(int index, View v, ViewGroup parent) {
            // Inflates a row only when the list has no recycled view to hand over.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_two_labels_tickable, null, false);
            }
            TextView text = (TextView) v.findViewById(R.id.list_item_txt);
            text.setText(cardTypes[index].getDescription());
            // The surcharge is looked up by card id through Consts. The second label shows it only
            // when a charge is found and cardCharges was loaded, and is emptied otherwise.
            Data_CardCharges selectedCardCharge = Consts.findCardChargeById(cardTypes[index].getId());
            TextView text2 = (TextView) v.findViewById(R.id.list_item_txt2);
            if (cardCharges != null && selectedCardCharge != null) {
                // The format always keeps two decimals, so an amount of 1.5 shows as "+ " plus the
                // currency sign and 1.50, using the default locale's decimal separator.
                text2.setText("+ " + "\u00A3"
                        + String.format("%.2f", selectedCardCharge.getAmount()));
            } else {
                text2.setText("");
            }
            ImageView tick = (ImageView) v.findViewById(R.id.list_item_tick);
            if (selectedItem == index) {
                tick.setVisibility(View.VISIBLE);
            } else {
                tick.setVisibility(View.INVISIBLE);
            }
            return v;
        }

    }

    @Override
    public void onDataLoaded(Object object) {
        // Re-reads both arrays, because either one may be the one that was just loaded. The object
        // passed in is not used.
        cardTypes = InitialDataParser.getCardTypes();
        cardCharges = InitialDataParser.getCardCharges();
        createList();
    }

    @Override
    public void onDataLoadFailed(Object object) {
        // Only one error dialog is shown at a time. A failure that arrives while a dialog with
        // this tag is still attached adds nothing.
        if (getChildFragmentManager().findFragmentByTag("errorDialog") == null) {
            String content = (String) object;
            Data_Error errorData;
            Gson gson = new Gson();
            // A body containing the text message is parsed as JSON into Data_Error. If parsing
            // throws, the raw text becomes the message.
            if (content != null && content.contains("message")) {
                try {
                    errorData = gson.fromJson(content, Data_Error.class);
                } catch (Exception e) {
                    errorData = new Data_Error();
                    errorData.setMessage(content);
                }
            } else {
                // With no usable body, one empty additional entry is added, and the message
                // depends on whether the network is available.
                errorData = new Data_Error();
                errorData.setAdditional(new Data_ErrorAdditional[1]);
                errorData.getAdditional()[0] = new Data_ErrorAdditional();

                // Needs the fragment to be attached, because getActivity supplies the context.
                if (Consts.isNetworkAvailable(getActivity().getApplicationContext())) {
                    errorData.setMessage("An error occured.\nPlease try again.");
                } else {
                    errorData.setMessage("You are not connected to the internet, please try again later!");
                }
            }
            // No listener is passed, so closing the error dialog sends no callback here.
            ErrorMsgDialog dialog = new ErrorMsgDialog(getActivity(), errorData, null);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(dialog, "errorDialog");
            // commitAllowingStateLoss lets the transaction go through after the state is saved,
            // where commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDataLoadStart() {
        if (pDialog == null) {
            pDialog = new MyProgressDialog(getActivity());
            // Not cancelable, so it stays until onDataLoadFinished dismisses it.
            pDialog.setCancelable(false);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(pDialog, "progressDialog");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDataLoadFinished() {
        if (pDialog != null) {
            // Cleared so that a later load can show a fresh progress dialog.
            pDialog.dismissAllowingStateLoss();
            pDialog = null;
        }
    }

}
