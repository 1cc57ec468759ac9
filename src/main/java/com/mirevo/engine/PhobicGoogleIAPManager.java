/*
 * Connects the platform billing service and activity results to native code. The constructor
 * registers the manager as an activity-result listener on the given activity. Service connect and
 * disconnect callbacks are posted to the game thread as tasks that carry this manager, and each
 * activity result is logged and then passed to the native nonActivityResult, whose answer becomes
 * this listener's return value.
 */
package com.mirevo.engine;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class PhobicGoogleIAPManager implements ServiceConnection, ActivityResultListener {

	private AndroidActivity activity;
	IInAppBillingService billingService;
	private boolean connected	= false;
	
	public PhobicGoogleIAPManager(AndroidActivity act) {
		super();
		
		activity = act;
		
		activity.addActivityResultListener(this);
	}
	
	final native void connected(IInAppBillingService service);
	final native void disconnected();
	
	@Override
	public boolean onActivityResult(AndroidActivity act, int requestCode, int resultCode, Intent data) {
		// The intent and every extra are written to the app log before native code sees the
		// result; a null intent or null extras only skip the logging.
		AppLog.appendHistory("Data: " + data);
		if (data != null) {
			AppLog.appendHistory("Extras: " + data.getExtras());
			if (data.getExtras() != null) {
				for (String key : data.getExtras().keySet()) {
					AppLog.appendHistory(key + ": " + data.getExtras().get(key));
				}
			}
		}
		return nonActivityResult(requestCode, resultCode, data);
	}
	
	public native boolean nonActivityResult(int requestCode, int resultCode, Intent data);
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.postToGameThread(new BillingConnectTask(this, service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.postToGameThread(new BillingDisconnectTask(this));
	}
}
