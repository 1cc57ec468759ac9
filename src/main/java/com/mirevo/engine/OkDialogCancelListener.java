package com.mirevo.engine;

import android.content.DialogInterface;

class OkDialogCancelListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
	final int dialogId;
	
	OkDialogCancelListener(AndroidActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	public void onCancel(DialogInterface dialog) {
		// Cancelling this dialog reports okClicked, not cancelClicked, for its dialog id.
		activity.postToGameThread(new OkClickRunnable(this));
	}
}
