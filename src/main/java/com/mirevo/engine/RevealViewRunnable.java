/*
 * Last UI-thread step of loading preferences: makes the preference view visible and clears
 * prefsLoading.
 */
package com.mirevo.engine;

import android.view.View;

class RevealViewRunnable implements Runnable {
	final ShowLoadingRunnable owner;
	
	RevealViewRunnable(ShowLoadingRunnable owner) {
		this.owner = owner;
	}
	
	public void run() {
		this.owner.activity.prefView.setVisibility(View.VISIBLE);
		this.owner.activity.prefsLoading = false;
	}
}
