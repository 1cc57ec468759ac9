/*
 * Reports an editor dialog button press. The flag is true only for the negative button, so
 * positive and neutral buttons both pass false.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class EditorClosedRunnable implements Runnable {
	final EditorDialogListener owner;
	final int result;
	
	EditorClosedRunnable(EditorDialogListener owner, int result) {
		this.owner = owner;
		this.result = result;
	}
	
	public void run() {
		PhobicNativeInterface.editorClosed(owner.editorId, result == DialogInterface.BUTTON_NEGATIVE);
	}
}
