/*
 * Closes a dialog as soon as it is shown, so a dialog given this listener disappears right after
 * display.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DismissOnShowListener implements DialogInterface.OnShowListener {

	final AndroidActivity activity;
	
	DismissOnShowListener(AndroidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		dialog.dismiss();
	}
}
