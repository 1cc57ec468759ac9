/*
 * Handles the show, click and cancel events of editor dialog 4 and forwards them to the game
 * thread by editorId. An editorId of 0 means no editor is bound.
 */
package com.mirevo.engine;

import android.content.DialogInterface;
import android.view.View;

class EditorDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnShowListener {
	final AndroidActivity activity;
	public long editorId;
	public View view;
	
	EditorDialogListener(AndroidActivity activity) {
		this.activity = activity;
		this.editorId = 0;
		this.view = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel with no bound editor is dropped.
		if (this.editorId != 0) {
			activity.postToGameThread(new EditorCancelRunnable(this));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.postToGameThread(new EditorClosedRunnable(this, which));
		// The result is posted before the dismiss, so the game thread always receives it.
		this.activity.dismissDialog(4);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// A dialog shown with no bound editor is closed at once instead of being opened natively.
		if (this.editorId != 0) {
			this.activity.postToGameThread(new EditorOpenedRunnable(this));
		} else {
			activity.dismissDialog(4);
		}
	}
	
}
