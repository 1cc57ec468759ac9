/*
 * Converts a seek bar's integer progress into a float preference value on the game thread.
 */
package com.mirevo.engine;

import android.widget.SeekBar;

class ProgressChangeRunnable implements Runnable {
	final SeekBarChangeListener owner;
	final SeekBar bar;
	final int progress;
	
	ProgressChangeRunnable(SeekBarChangeListener listener, SeekBar seekBar, int progress) {
		this.owner = listener;
		this.bar = seekBar;
		this.progress = progress;
	}
	
	public void run() {
		// Uses float division by scale; for example, progress 50 with scale 100.0 gives 0.5.
		PhobicPreferences.floatPreferenceChanged(this.bar, this.progress / this.owner.scale);
	}
	
}
