/*
 * Finishes the activity held by the native interface when run.
 */
package com.mirevo.engine;

class FinishActivityTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	FinishActivityTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	public void run()
	{
		nativeInterface.activity.finish();
	}
}
