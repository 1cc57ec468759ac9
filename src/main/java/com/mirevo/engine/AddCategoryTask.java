/*
 * Runnable that, when run, starts an InflateCategoryTask to add a titled category header to the
 * given container.
 */
package com.mirevo.engine;

import android.view.ViewGroup;

class AddCategoryTask implements Runnable
{
	final PhobicPreferences preferences;
	final String title;
	final ViewGroup container;
	
	AddCategoryTask(PhobicPreferences p, String t, ViewGroup vg)
	{
		preferences = p;
		title = t;
		container = vg;
	}
	
	public void run()
	{
		(new InflateCategoryTask(this)).execute(new Void[0]);
	}
}
