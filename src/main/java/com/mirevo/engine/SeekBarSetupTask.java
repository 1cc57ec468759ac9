/*
 * Sets a seek bar's range and position, truncating both floats to int, then attaches a
 * SeekBarChangeListener given the unrounded max.
 */
package com.mirevo.engine;

import android.widget.SeekBar;

class SeekBarSetupTask implements Runnable
{
	final PhobicPreferences preferences;
	final SeekBar seekBar;
	final float max;
	final float progress;
	
	SeekBarSetupTask(PhobicPreferences p, SeekBar sb, float m, float pg)
	{
		preferences = p;
		seekBar = sb;
		max = m;
		progress = pg;
	}
	
	public void run()
	{
		// Truncation example: a max of 10.9 becomes 10.
		seekBar.setMax((int)max);
	    seekBar.setProgress((int)progress);
	    seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(preferences, max));
	}
}
