package com.mirevo.engine;

import android.content.DialogInterface;

class OkDialogCancelListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
	final int requestCode;
	
	OkDialogCancelListener(AndroidActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	public void onCancel(DialogInterface dialog) {
		// Cancelling this dialog reports okClicked, not cancelClicked, for its request code.
		activity.postToGameThread(new OkClickRunnable(this));
	}
}
