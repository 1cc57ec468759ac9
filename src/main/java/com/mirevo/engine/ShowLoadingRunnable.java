/*
 * Fills the preference list through engineHost, then reveals it on the UI thread, so the view
 * appears only after it is filled.
 */
package com.mirevo.engine;

class ShowLoadingRunnable implements Runnable {
	final AndroidActivity activity;
	
	ShowLoadingRunnable(AndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {			
		activity.engineHost.applyViewGroup(this.activity.prefList);
		this.activity.runOnUiThread(new RevealViewRunnable(this));
	}
}
