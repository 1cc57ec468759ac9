/*
 * Clears the keep-screen-on window flag on the native interface's activity; KeepScreenOnTask sets
 * that flag.
 */
package com.mirevo.engine;

import android.view.WindowManager;

class ClearKeepScreenOnTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	ClearKeepScreenOnTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	public void run()
	{
		nativeInterface.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
