/*
 * Sends a preference text field's contents to the string preference handler, reading the text when
 * this runs rather than when it is posted.
 */
package com.mirevo.engine;

class EditTextCommitRunnable implements Runnable {
	final PhobicPreferences.PreferenceEditText editText;
	EditTextCommitRunnable(PhobicPreferences.PreferenceEditText editText) {
		this.editText = editText;
	}
	
	public void run() {			
		PhobicPreferences.stringPreferenceChanged(this.editText, this.editText.getText().toString());
	}
}
