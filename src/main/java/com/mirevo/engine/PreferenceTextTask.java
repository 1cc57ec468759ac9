/*
 * Sets text on a view that must be a PhobicPreferences.PreferenceEditText; any other view fails
 * the cast.
 */
package com.mirevo.engine;

import android.view.View;

class PreferenceTextTask implements Runnable
{
	final PhobicPreferences preferences;
	final View view;
	final String text;
	
	PreferenceTextTask(PhobicPreferences p, View v, String t)
	{
		preferences = p;
		view = v;
		text = t;
	}
	
	public void run()
	{
		((PhobicPreferences.PreferenceEditText)view).setText(text);
	}
}
