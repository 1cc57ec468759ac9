/*
 * Hands the saved Bundle to the native interface's nativeRestoreInstanceState; SaveStateTask is
 * its counterpart for saving.
 */
package com.mirevo.engine;

import android.os.Bundle;

class RestoreStateTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final Bundle state;
	
	RestoreStateTask(PhobicNativeInterface ni, Bundle s)
	{
		nativeInterface = ni;
		state = s;
	}
	
	public void run()
	{
		nativeInterface.nativeRestoreInstanceState(state);
	}
}
