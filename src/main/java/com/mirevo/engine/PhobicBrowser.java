/*
 * Shows the URL from the launching intent's "url" extra in a web view with JavaScript enabled, and
 * lets the back key step back through the page history before the default handling runs.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class PhobicBrowser extends Activity {
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.web_main);
		webView = (WebView) this.findViewById(ViewResources.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		
		Bundle b = getIntent().getExtras();
		// The URL comes from the intent extras, as set by showMoreGames in the native interface.
		webView.loadUrl(b.getString("url"));
		webView.setWebViewClient(new BrowserClient(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval = false;
		// Back is consumed only while the web view has history to return to; otherwise the key
		// goes to the default Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			rval = true;
		} else {
			rval = super.onKeyDown(keyCode, event);
		}
		
		return rval;
	}
}
