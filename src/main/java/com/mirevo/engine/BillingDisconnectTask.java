/*
 * Clears the manager's billing service reference, then tells the manager it has disconnected.
 */
package com.mirevo.engine;

class BillingDisconnectTask implements Runnable
{
	final PhobicGoogleIAPManager manager;
	
	BillingDisconnectTask(PhobicGoogleIAPManager m)
	{
		manager = m;
	}
	
	public void run()
	{
		manager.billingService = null;
		manager.disconnected();
	}
}
