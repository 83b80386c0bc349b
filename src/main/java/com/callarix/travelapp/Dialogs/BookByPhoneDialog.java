/*
 * Offers a choice to phone a fixed booking number or cancel. It takes its context from the host
 * activity, so, unlike the other dialogs here, it needs no constructor arguments.
 */
package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callarix.travelapp.R;

public class BookByPhoneDialog extends DialogFragment implements View.OnClickListener{
	
	private Dialog dialog;
	
	private LinearLayout callBtn;
	
	private Button cancelBtn;
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.book_by_phone_dialog_layout);
		
		callBtn = (LinearLayout) dialog.findViewById(R.id.callBtn);
		cancelBtn= (Button) dialog.findViewById(R.id.cancelBtn);
		callBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		return dialog;
	}


	@Override
	public void onClick(View v) {
		if (v == cancelBtn){
			dialog.dismiss();
		}		
		if (v== callBtn){
			// ACTION_CALL places the call straight away rather than opening the dialer. Android
			// allows this only when the app holds the CALL_PHONE permission; otherwise
			// startActivity throws a SecurityException.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
        	callIntent.setData(Uri.parse("tel:0113 496 0000"));
        	startActivity(callIntent );
		}
	
		
	}

}
