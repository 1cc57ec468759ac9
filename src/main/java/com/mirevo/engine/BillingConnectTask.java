/*
 * Stores the billing service interface built from the bound binder on the manager, then tells the
 * manager it is connected.
 */
package com.mirevo.engine;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingConnectTask implements Runnable
{
	final PhobicGoogleIAPManager manager;
	final IBinder binder;
	
	BillingConnectTask(PhobicGoogleIAPManager m, IBinder b)
	{
		manager = m;
		binder = b;
	}
	
	public void run()
	{
		manager.billingService = IInAppBillingService.Stub.asInterface(binder);
		manager.connected(manager.billingService);
	}
}
