/*
 * Decrements the activity's count of open modal dialogs on dismiss, undoing ModalShowListener's
 * increment.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class ModalDismissListener implements DialogInterface.OnDismissListener {
	final AndroidActivity activity;
	
	ModalDismissListener(AndroidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		AppLog.appendHistory("Removing Modal Dialog");
		activity.modalDialogs -= 1;
		// A negative count means more dismisses than shows were seen, and it fails with
		// InternalException.
		if (activity.modalDialogs < 0) {
			throw new InternalException("Modal Dialogs Active: " + activity.modalDialogs);
		}
	}
}
