/*
 * Forwards a click on a trigger preference to the game thread, where TriggerRunnable fires it with
 * the clicked view.
 */
package com.mirevo.engine;

import android.view.View;

class TriggerClickListener implements View.OnClickListener {
	final PhobicPreferences preferences;
	
	TriggerClickListener(PhobicPreferences preferences) {
		this.preferences = preferences;
	}
	
	public void onClick(View v) {
		this.preferences.activity.postToGameThread(new TriggerRunnable(this, v));
	}
}
