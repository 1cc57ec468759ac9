/*
 * Adds the keep-screen-on window flag to the native interface's activity; ClearKeepScreenOnTask
 * removes it again.
 */
package com.mirevo.engine;

import android.view.WindowManager;

class KeepScreenOnTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	KeepScreenOnTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	public void run()
	{
		nativeInterface.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
