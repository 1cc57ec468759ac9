/*
 * Opens the owner's native editor with its view. editorId and view are read when this runs, so
 * later changes to the listener's fields are seen.
 */
package com.mirevo.engine;

class EditorOpenedRunnable implements Runnable {
	final EditorDialogListener owner;
	
	EditorOpenedRunnable(EditorDialogListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			PhobicNativeInterface.editorOpened(this.owner.editorId, this.owner.view);
		} catch (UnsatisfiedLinkError e) {
			// Native editor call unavailable; close the dialog instead.
			AppLog.logError("Dismissing dialog due to UnsatisfiedLinkError");
			// Runs on the thread that executes this runnable, the game thread it was posted to.
			this.owner.activity.dismissDialog(4);
		}
	}
}
