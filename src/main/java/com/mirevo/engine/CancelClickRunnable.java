package com.mirevo.engine;

class CancelClickRunnable implements Runnable {
	final CancelDialogListener listener;
	
	CancelClickRunnable(CancelDialogListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		// Runs on the game thread with the dialog id captured by the listener.
		PhobicNativeInterface.cancelClicked(this.listener.dialogId);
	}
}
