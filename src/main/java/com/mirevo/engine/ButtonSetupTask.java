/*
 * Sets a button's label and attaches a TriggerClickListener built from the preferences object when
 * run.
 */
package com.mirevo.engine;

import android.widget.Button;

class ButtonSetupTask implements Runnable
{
	final PhobicPreferences preferences;
	final Button button;
	final String text;
	
	ButtonSetupTask(PhobicPreferences p, Button b, String txt)
	{
		preferences = p;
		button = b;
		text = txt;
	}
	
	public void run()
	{
		button.setText(text);
		button.setOnClickListener(new TriggerClickListener(preferences));
	}
}
