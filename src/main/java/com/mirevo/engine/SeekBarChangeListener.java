/*
 * Posts each progress change of a seek bar to the game thread, where it is divided by scale.
 */
package com.mirevo.engine;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final PhobicPreferences preferences;
	float scale;
	
	public SeekBarChangeListener(PhobicPreferences preferences, float scale) {
		this.preferences = preferences;
		this.scale = scale;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Posts on every change, from the user or from code, because fromUser is not consulted;
		// dragging can queue many runnables.
		this.preferences.activity.postToGameThread(new ProgressChangeRunnable(this, seekBar, progress));
	}

	/**
	 * Touch start and stop need no handling.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
