/*
 * AsyncTask whose work happens in onPreExecute, on the thread that calls execute: it inflates a
 * category layout, sets its title and adds it to the container.
 */
package com.mirevo.engine;

import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class InflateCategoryTask extends AsyncTask<Void, Void, Void>
{
	final AddCategoryTask task;
	
	InflateCategoryTask(AddCategoryTask t)
	{
		task = t;
	}
	
	@Override
	public Void doInBackground(Void... o)
	{
		return null;
	}

	@Override
	public void onPreExecute()
	{
		LayoutInflater inf = task.preferences.activity.getInflater();
		View categoryView = inf.inflate(LayoutResources.pref_category, null);
		TextView tv = (TextView)categoryView.findViewById(WidgetResources.text);
		tv.setText(task.title);
		// Doubles the current text size in pixels, e.g. 16px becomes 32px.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 2);
		task.container.addView(categoryView);
	}
}
