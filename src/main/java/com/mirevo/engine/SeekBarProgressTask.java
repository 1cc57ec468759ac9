/*
 * Sets a seek bar's progress to a fraction of its maximum, truncated: max 100 with fraction 0.456
 * gives 45.
 */
package com.mirevo.engine;

import android.view.View;
import android.widget.SeekBar;

class SeekBarProgressTask implements Runnable
{
	final PhobicPreferences preferences;
	final View view;
	final float fraction;
	
	SeekBarProgressTask(PhobicPreferences p, View v, float f)
	{
		preferences = p;
		view = v;
		fraction = f;
	}
	
	public void run()
	{
		((SeekBar)view).setProgress((int)(((SeekBar)view).getMax() * fraction));
	}
}
