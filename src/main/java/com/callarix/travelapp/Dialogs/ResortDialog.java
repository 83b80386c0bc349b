package com.callarix.travelapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

/**
 * Sort choice dialog that reports under the key "resortDialog" with code 0 or 1.
 */
public class ResortDialog extends DialogFragment implements View.OnClickListener {
	
	private OnDialogCompleteListener caller;
	private Context context;
	private Dialog dialog;
	
	private FrameLayout recommendedBtn;
	private FrameLayout lowToHighBtn;
	private FrameLayout highToLowBtn;
	
	public ResortDialog(Context context, OnDialogCompleteListener caller) {
		this.context = context;
		this.caller = caller;
	}
	
	/**
	 * Used by the system to re-create the dialog after its screen was rebuilt. Such a dialog
	 * closes at once: see onCreate.
	 */
	public ResortDialog() {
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
	    
		//dialog without title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    dialog.setContentView(R.layout.search_result_resort_dialog_layout);
	    
	    recommendedBtn = (FrameLayout) dialog.findViewById(R.id.srrd_recommendedBtn);
	    lowToHighBtn = (FrameLayout) dialog.findViewById(R.id.srrd_LowToHighBtn);
	    highToLowBtn = (FrameLayout) dialog.findViewById(R.id.srrd_highToLowBtn);
	    
	    recommendedBtn.setOnClickListener(this);
	    lowToHighBtn.setOnClickListener(this);
	    highToLowBtn.setOnClickListener(this);
	    
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Recommended and low-to-high both send 0, so the caller cannot tell them apart. Only
		// high-to-low sends 1.
		if(v == recommendedBtn || v == lowToHighBtn) {
			this.caller.onDialogComplete("resortDialog", 0);
		}
		if(v == highToLowBtn) {
			this.caller.onDialogComplete("resortDialog", 1);
		}
		
		// Any click dismisses the dialog, even from a view that sent no code.
		dialog.dismiss();
	}
}
