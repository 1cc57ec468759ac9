/*
 * Sets the checked state of a view that must be a CheckBox; any other view type fails the cast.
 */
package com.mirevo.engine;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxStateTask implements Runnable
{
	final PhobicPreferences preferences;
	final View view;
	final boolean checked;
	
	CheckBoxStateTask(PhobicPreferences pf, View v, boolean c)
	{
		preferences = pf;
		view = v;
		checked = c;
	}
	
	public void run()
	{
		((CheckBox)view).setChecked(checked);
	}
}
