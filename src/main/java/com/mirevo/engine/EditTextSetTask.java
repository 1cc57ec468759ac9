/*
 * Replaces the text of a preferences-screen edit text with the stored string when run.
 */
package com.mirevo.engine;

class EditTextSetTask implements Runnable
{
	final PhobicPreferences preferences;
	final PhobicPreferences.PreferenceEditText editText;
	final String text;
	
	EditTextSetTask(PhobicPreferences p, PhobicPreferences.PreferenceEditText et, String t)
	{
		preferences = p;
		editText = et;
		text = t;
	}
	
	public void run()
	{
		editText.setText(text);
	}
}
