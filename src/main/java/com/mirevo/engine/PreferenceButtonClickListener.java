/*
 * Forwards a click on a checkbox preference to the game thread. The clicked view must be the
 * CheckBox whose state is reported.
 */
package com.mirevo.engine;

import android.view.View;

class PreferenceButtonClickListener implements View.OnClickListener {
	final PhobicPreferences preferences;
	
	PreferenceButtonClickListener(PhobicPreferences preferences) {
		this.preferences = preferences;
	}
	
	public void onClick(View v) {
		this.preferences.activity.postToGameThread(new CheckBoxChangeRunnable(this, v));
	}
}
