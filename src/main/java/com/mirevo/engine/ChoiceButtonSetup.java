/*
 * Shows the current choice as a button's text and attaches the dropdown listener that opens the
 * choice list.
 */
package com.mirevo.engine;

import android.widget.Button;

class ChoiceButtonSetup implements Runnable {
	final PhobicPreferences preferences;
	final Button button;
	final String[] choices;
	final int choiceIndex;
	final DropdownClickListener listener;
	
	ChoiceButtonSetup(PhobicPreferences preferences, Button button, String[] choices, int currentChoice, DropdownClickListener listener) {
		this.preferences = preferences;
		this.button = button;
		this.choices = choices;
		this.choiceIndex = currentChoice;
		this.listener = listener;
	}
	
	public void run() {
		// choiceIndex must lie within choices or ArrayIndexOutOfBoundsException is thrown; no
		// clamping happens here.
		button.setText(this.choices[this.choiceIndex]);
		button.setOnClickListener(this.listener);
	}
}
