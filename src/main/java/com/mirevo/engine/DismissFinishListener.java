/*
 * Finishes the activity whenever the dialog it is attached to is dismissed, by any means.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener
{
	final AndroidActivity activity;
	
	DismissFinishListener(AndroidActivity a)
	{
		activity = a;
	}
	
	public void onDismiss(DialogInterface dialog)
	{
		activity.finish();
	}
}
