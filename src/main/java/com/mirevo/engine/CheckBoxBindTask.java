/*
 * When run, sets a check box's checked state and attaches a PreferenceButtonClickListener built
 * from the preferences object.
 */
package com.mirevo.engine;

import android.widget.CheckBox;

class CheckBoxBindTask implements Runnable
{
	final PhobicPreferences preferences;
	final CheckBox checkBox;
	final boolean checked;
	
	CheckBoxBindTask(PhobicPreferences p, CheckBox cb, boolean c)
	{
		preferences = p;
		checkBox = cb;
		checked = c;
	}
	
	public void run()
	{
		checkBox.setChecked(checked);
		checkBox.setOnClickListener(new PreferenceButtonClickListener(preferences));
	}
}
