/*
 * Starts the stored AsyncTask with an empty argument array when run; an AsyncTask can be executed
 * only once.
 */
package com.mirevo.engine;

import android.os.AsyncTask;

class ExecuteTaskRunnable implements Runnable
{
	final PhobicPreferences preferences;
	final AsyncTask task;
	
	ExecuteTaskRunnable(PhobicPreferences p, AsyncTask t)
	{
		preferences = p;
		task = t;
	}
	
	public void run()
	{
		task.execute(new Void[0]);
	}
}
