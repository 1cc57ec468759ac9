/*
 * Waits half a second on a background thread, then, unless cancelled, posts UnlockOrientationTask
 * to the UI thread. Whether it finishes or is cancelled, it clears orientationLockTask on the
 * native interface.
 */
package com.mirevo.engine;

import android.os.AsyncTask;

class UnlockOrientationDelayTask extends AsyncTask<Void, Void, Void>
{
	final PhobicNativeInterface nativeInterface;
	
	UnlockOrientationDelayTask(PhobicNativeInterface nativeInterface)
	{
		this.nativeInterface = nativeInterface;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		// An interrupt only ends the wait early.
		try { Thread.sleep(500); } catch (InterruptedException ex) {}
		if (!isCancelled())
			nativeInterface.activity.runOnUiThread(new UnlockOrientationTask(this));
		return null;
	}
	
	@Override
	protected void onCancelled()
	{
		synchronized (nativeInterface)
		{
			nativeInterface.orientationLockTask = null;
		}
	}

	@Override
	protected void onPostExecute(Void v)
	{
		synchronized (nativeInterface)
		{
			nativeInterface.orientationLockTask = null;
		}
	}
}
