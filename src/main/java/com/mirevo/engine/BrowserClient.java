package com.mirevo.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/* WebViewClient for PhobicBrowser; closes the browser when the Twitter mobile home page is loaded. */
class BrowserClient extends WebViewClient
{
	final PhobicBrowser browser;
	
	BrowserClient(PhobicBrowser b)
	{
		browser = b;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Only an exact string match closes the browser. Either way the load then goes on through
		// the default handling.
		if (url.compareTo("https://mobile.twitter.com/") == 0)
			browser.finish();
		return super.shouldOverrideUrlLoading(view, url);
	}
}
