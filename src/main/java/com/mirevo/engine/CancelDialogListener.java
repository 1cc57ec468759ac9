/*
 * Turns a dialog cancel into a call posted to the game thread through CancelClickRunnable, instead
 * of acting on the UI thread.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
	/**
	 * Fixed at construction, so each dialog needs its own listener to report its own id.
	 */
	final int dialogId;
	
	CancelDialogListener(AndroidActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	public void onCancel(android.content.DialogInterface dialog) {
		// cancelClicked receives this dialog's id, on the game thread.
		this.activity.postToGameThread(new CancelClickRunnable(this));
	}
}
