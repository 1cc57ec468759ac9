package com.mirevo.engine;

class EditTextCommitRunnable implements Runnable {
	final PhobicPreferences.PreferenceEditText editText;
	EditTextCommitRunnable(PhobicPreferences.PreferenceEditText editText) {
		this.editText = editText;
	}
	
	public void run() {			
		// Same update as EditTextSaveRunnable; the text is read at run time.
		PhobicPreferences.stringPreferenceChanged(this.editText, this.editText.getText().toString());
	}
}
