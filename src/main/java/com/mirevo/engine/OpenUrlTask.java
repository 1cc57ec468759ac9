package com.mirevo.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

class OpenUrlTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final String url;
	
	OpenUrlTask(PhobicNativeInterface ni, String u)
	{
		nativeInterface = ni;
		url = u;
	}
	
	public void run()
	{
		// Lets the system choose an app for the URL. A URL that no app handles is logged and dropped.
		try {
			nativeInterface.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			AppLog.logError("No app opens " + url);
		}
	}
}
