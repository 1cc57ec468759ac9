/*
 * Reports that the owner's editor closed, passing true, the same flag a negative button gives.
 */
package com.mirevo.engine;

class EditorCancelRunnable implements Runnable {
	final EditorDialogListener owner;
	
	EditorCancelRunnable(EditorDialogListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		PhobicNativeInterface.editorClosed(this.owner.editorId, true);
	}
}
