/*
 * Starts the in-app PhobicBrowser activity from the native interface's activity, passing the URL
 * as the "url" extra.
 */
package com.mirevo.engine;

import android.content.Intent;

class OpenBrowserTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final String url;
	
	OpenBrowserTask(PhobicNativeInterface ni, String u)
	{
		nativeInterface = ni;
		url = u;
	}
	
	public void run()
	{
		nativeInterface.activity.startActivity(new Intent(Intent.ACTION_VIEW).setClass(nativeInterface.activity, PhobicBrowser.class).putExtra("url", url));
	}
}
