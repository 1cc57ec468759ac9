/*
 * Inflates a preference row in onPreExecute, sets its title, appends it to the container and keeps
 * the child view with viewId. The background step returns that view.
 */
package com.mirevo.engine;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class InflatePreferenceTask extends AsyncTask<Void, Void, View>
{
	final PhobicPreferences preferences;
	final int layoutId;
	final ViewGroup container;
	final String title;
	final int viewId;
	
	private View inflatedView;
	
	InflatePreferenceTask(PhobicPreferences p, int id, ViewGroup vg, String t, int vid)
	{
		preferences = p;
		layoutId = id;
		container = vg;
		title = t;
		viewId = vid;
	}
	
	@Override
	public View doInBackground(Void... o)
	{
		return inflatedView;
	}

	@Override
	public void onPreExecute()
	{
		LayoutInflater inf = preferences.activity.getInflater();
		// Passing the container with attach set to false gives the row the container's layout
		// params without adding it twice.
		View preferenceView = inf.inflate(layoutId, container, false);
		TextView tv = (TextView)preferenceView.findViewById(WidgetResources.text);
		tv.setText(title);
		container.addView(preferenceView);
		
		inflatedView = preferenceView.findViewById(viewId);
	}
}
