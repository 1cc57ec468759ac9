/*
 * Locks the activity to the orientation it currently shows by mapping the display rotation to a
 * requested screen orientation. It detects devices whose landscape rotations are reversed the
 * first time locking changes the rotation. That finding goes into rotationBackwards and is saved
 * under "fixes" in shared preferences, after which the swapped mapping is used. Finally it marks
 * the interface as rotation-locked.
 */
package com.mirevo.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.Surface;

class LockOrientationTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	LockOrientationTask(PhobicNativeInterface ni)
	{
		nativeInterface = ni;
	}
	
	@SuppressWarnings("deprecation")
	public void run()
	{
		int orientation = nativeInterface.activity.getWindowManager().getDefaultDisplay().getRotation();
		
		// Normal mapping: e.g. ROTATION_90 requests LANDSCAPE and ROTATION_270 requests
		// REVERSE_LANDSCAPE.
		if (!nativeInterface.rotationBackwards)
		{
			switch (orientation)
			{
				case Surface.ROTATION_0:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
			}
			
			// If locking changed the rotation, this device reports landscape rotations inverted; remember that
		    if (orientation != nativeInterface.activity.getWindowManager().getDefaultDisplay().getRotation())
		    {
		    	nativeInterface.rotationBackwards = true;
		        SharedPreferences sp = nativeInterface.activity.getSharedPreferences("fixes", Context.MODE_PRIVATE);
		        // commit writes synchronously, so the flag is stored before the method goes on.
		        sp.edit().putBoolean("rotationBackwards", true).commit();
		    }
		}
		
		// Also runs right after detection in the block above, re-requesting with landscape
		// swapped: ROTATION_90 now requests REVERSE_LANDSCAPE. Portrait rotations map the same
		// either way.
		if (nativeInterface.rotationBackwards)
		{
			switch (orientation)
			{
				case Surface.ROTATION_0:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					nativeInterface.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
			}
		}
	    
		nativeInterface.rotationLocked = true;
	}
}
