/*
 * Passes the given Bundle to the native interface's nativeSaveInstanceState when run.
 */
package com.mirevo.engine;

import android.os.Bundle;

class SaveStateTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final Bundle state;
	
	SaveStateTask(PhobicNativeInterface ni, Bundle s)
	{
		nativeInterface = ni;
		state = s;
	}
	
	public void run()
	{
		nativeInterface.nativeSaveInstanceState(state);
	}
}
