/*
 * Shows dialog 3 and passes the bundle, so the activity can build or prepare the dialog from its
 * contents.
 */
package com.mirevo.engine;

import android.os.Bundle;

class ShowDialogThreeRunnable implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	ShowDialogThreeRunnable(AndroidActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	public void run() {
		activity.showDialog(3, bundle);
	}
}
