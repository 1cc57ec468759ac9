/*
 * Backs a dropdown-style preference. A click opens the activity's choice dialog with the current
 * selection. selectChoice records a pick, updates the shown text and posts the change to the game
 * thread.
 */
package com.mirevo.engine;

import android.view.View;
import android.widget.TextView;

class DropdownClickListener implements View.OnClickListener {
	final PhobicPreferences preferences;
	private String key;
	private String[] choices;
	private int selected;
	TextView display;
	private String title;
	
	public DropdownClickListener(PhobicPreferences preferences, String key, String[] choices, int selected, TextView display, String title) {
		this.preferences = preferences;
		this.key = key;
		this.choices = choices;
		this.selected = selected;
		this.display = display;
		this.title = title;
	}
	
	public void selectChoice(int which) {
		// A negative index, such as -1 from a radio group with nothing checked, falls back to the
		// first choice; an index past the end is not clamped and throws.
		if (which < 0) which = 0;
        this.selected = which;
        this.display.setText(this.choices[this.selected]);
		// The clamped index is posted, so the game thread sees the same value as selected.
		this.preferences.activity.postToGameThread(new DropdownChangeRunnable(this, which));
	}
	
	public void onClick(View v) {
		AppLog.appendHistory("showChoiceList " + this.key + " " + this.selected + " " + this.title);
		this.preferences.activity.showChoiceDialog(this.title, this.choices, this.selected, this.key);
	}
}
