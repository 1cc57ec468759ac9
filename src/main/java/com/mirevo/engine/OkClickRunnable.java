package com.mirevo.engine;

class OkClickRunnable implements Runnable {
	final OkDialogCancelListener listener;
	
	OkClickRunnable(OkDialogCancelListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		// Runs on the game thread with the dialog's id.
		PhobicNativeInterface.okClicked(this.listener.dialogId);
	}
}
