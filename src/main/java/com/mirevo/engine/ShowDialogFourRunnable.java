/*
 * Shows dialog 4, the editor dialog that EditorDialogListener dismisses, passing the bundle to the
 * activity's dialog setup.
 */
package com.mirevo.engine;

import android.os.Bundle;

class ShowDialogFourRunnable implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	ShowDialogFourRunnable(AndroidActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public void run() {
		activity.showDialog(4, bundle);
	}
	
}
