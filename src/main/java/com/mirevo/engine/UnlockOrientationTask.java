/*
 * Restores the activity's orientation setting and marks the native interface as no longer
 * rotation-locked; LockOrientationTask sets that flag.
 */
package com.mirevo.engine;

class UnlockOrientationTask implements Runnable
{
	final UnlockOrientationDelayTask task;
	
	UnlockOrientationTask(UnlockOrientationDelayTask t)
	{
		task = t;
	}
	
	public void run()
	{
		AppLog.logVerbose("unlockOrientation");
		task.nativeInterface.activity.restoreOrientation();
		task.nativeInterface.rotationLocked = false;
	}
}
