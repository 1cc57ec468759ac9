package com.mirevo.engine;

class ActivityHookTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	ActivityHookTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	public void run()
	{
		// Shows the preferences screen through the activity.
		nativeInterface.activity.showPrefs();
	}
}
