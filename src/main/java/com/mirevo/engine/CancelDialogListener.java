package com.mirevo.engine;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
	final int requestCode;
	
	CancelDialogListener(AndroidActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	public void onCancel(android.content.DialogInterface dialog) {
		// cancelClicked receives this dialog's request code, on the game thread.
		this.activity.postToGameThread(new CancelClickRunnable(this));
	}
}
