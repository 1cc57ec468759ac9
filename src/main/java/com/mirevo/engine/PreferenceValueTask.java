/*
 * When run, selects the choice numbered value in the preferences dropdown registered under key.
 */
package com.mirevo.engine;

class PreferenceValueTask implements Runnable
{
	final PhobicPreferences preferences;
	final String key;
	final int value;
	
	PreferenceValueTask(PhobicPreferences p, String k, int v)
	{
		preferences = p;
		key = k;
		value = v;
	}
	
	public void run()
	{
		preferences.dropdowns.get(key).selectChoice(value);
	}
}
