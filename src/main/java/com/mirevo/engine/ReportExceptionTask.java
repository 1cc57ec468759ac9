/*
 * Passes the stored exception to the activity's native interface for reporting when run.
 */
package com.mirevo.engine;

class ReportExceptionTask implements Runnable
{
	final AndroidActivity activity;
	final Exception exception;
	
	ReportExceptionTask(AndroidActivity act, Exception ex)
	{
		activity = act;
		exception = ex;
	}
	
	public void run()
	{
		activity.nativeInterface.reportException(exception);
	}
}
