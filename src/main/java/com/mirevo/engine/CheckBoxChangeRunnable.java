/*
 * Reports a checkbox preference's new checked state on the game thread; the view must be a
 * CheckBox or the cast throws.
 */
package com.mirevo.engine;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxChangeRunnable implements Runnable {
	final PreferenceButtonClickListener clickListener;
	final View view;
	
	CheckBoxChangeRunnable(PreferenceButtonClickListener listener, View v) {
		this.clickListener = listener;
		this.view = v;
	}
	
	public void run() {
		// The checked state is read when this runs, not when clicked.
		PhobicPreferences.boolPreferenceChanged(this.view, ((CheckBox)this.view).isChecked());
	}
}
