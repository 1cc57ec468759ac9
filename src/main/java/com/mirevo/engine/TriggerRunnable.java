/*
 * Fires the trigger preference identified by the clicked view, on the game thread it is posted to.
 */
package com.mirevo.engine;

import android.view.View;

class TriggerRunnable implements Runnable {
	final TriggerClickListener owner;
	final View view;
	
	TriggerRunnable(TriggerClickListener listener, View v) {
		this.owner = listener;
		this.view = v;
	}
	
	public void run() {
		PhobicPreferences.triggerPreference(view);
	}
	
}
