/*
 * Counts a modal dialog as open when it is shown. Each modal dialog needs both this and
 * ModalDismissListener for the count to balance.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class ModalShowListener implements DialogInterface.OnShowListener {
	final AndroidActivity activity;
	
	ModalShowListener(AndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		AppLog.appendHistory("Adding Modal Dialog");
		activity.modalDialogs += 1;
	}
}
