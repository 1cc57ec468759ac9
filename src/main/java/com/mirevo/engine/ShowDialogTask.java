package com.mirevo.engine;

import android.os.Bundle;

class ShowDialogTask implements Runnable
{
	final PhobicEditText editText;
	final Bundle bundle;
	
	ShowDialogTask(PhobicEditText et, Bundle b)
	{
		editText = et;
		bundle = b;
	}
	
	/**
	 * Shows dialog id 4 with the stored bundle. It is posted so that this runs on the UI thread.
	 */
	public void run()
	{
		editText.activity.showDialog(4, bundle);
	}
}
