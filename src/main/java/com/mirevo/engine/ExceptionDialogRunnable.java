/*
 * Shows a caught exception to the user. It first copies the log history and native log buffer into
 * the activity, then sends a crash report unless the reporter id is "NONE". Next it notifies each
 * live exception listener, and finally it shows dialog 1 with the bundle. The bundle must hold an
 * Exception under "exception".
 */
package com.mirevo.engine;

import android.os.Bundle;

import com.mirevo.CrashReporter;

import java.lang.ref.WeakReference;

class ExceptionDialogRunnable implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	ExceptionDialogRunnable(AndroidActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	public void run() {
		Exception e = (Exception)bundle.getSerializable("exception");
		int hockeyId;

		if (activity.isDebuggable()) {
			hockeyId = AppStringResources.hockeyapp_dev_id;
		} else {
			hockeyId = AppStringResources.hockeyapp_id;
		}
		
		// nativeLog keeps its previous value when nativeInterface is null.
		activity.logHistory = AppLog.getHistory();
		if (activity.nativeInterface != null) {
			activity.nativeLog = activity.nativeInterface.getLogBuffer();
		}
		
		// hockeyId is a string resource id, so getString turns it into the reporter id compared
		// below.
		String reporterId = activity.getString(hockeyId);
		if (reporterId.compareTo("NONE") != 0) {
			CrashReporter.report(e, activity.errorReporter);
		}

		// Notify the registered exception listeners.
		for (WeakReference<ExceptionListener> ref : activity.exceptionListeners) {
			// A listener that has already been collected leaves a null reference and is skipped.
			ExceptionListener listener = ref.get();
			if (listener != null) {
				listener.onExceptionShown(activity, "shownexception", e.getMessage(), e);
			}
		}

		if (!activity.isFinishing()) {
			try {
				activity.showDialog(1, bundle);
			} catch(RuntimeException re) {
				e.printStackTrace();
				Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
			}
		}
	}
}
