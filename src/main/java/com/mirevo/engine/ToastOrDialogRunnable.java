/*
 * Shows a message either as dialog 2 or as a long toast, chosen by the bundle's "dialog" flag.
 */
package com.mirevo.engine;

import android.os.Bundle;
import android.widget.Toast;

class ToastOrDialogRunnable implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	ToastOrDialogRunnable(AndroidActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	public void run() {
		// A missing "dialog" entry reads as false, so the toast shows the "message" string.
		if (bundle.getBoolean("dialog")) {
			activity.showDialog(2, bundle);
		} else {
			Toast.makeText(activity, bundle.getString("message"), Toast.LENGTH_LONG).show();
		}
	}
	
}
