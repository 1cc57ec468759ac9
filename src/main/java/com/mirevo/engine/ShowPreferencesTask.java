/*
 * Defers opening the preferences view into a Runnable, reaching the activity through the
 * PhobicNativeInterface it was built with.
 */
package com.mirevo.engine;

class ShowPreferencesTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	ShowPreferencesTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	public void run()
	{
		// Shows the preferences screen through the activity.
		nativeInterface.activity.showPrefs();
	}
}
