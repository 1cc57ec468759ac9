/*
 * Any button of the dialog, whatever which is, dismisses dialog 1, the one ExceptionDialogRunnable
 * shows.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final AndroidActivity activity;
	
	DismissDialogClickListener(AndroidActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(1);
	}
}
