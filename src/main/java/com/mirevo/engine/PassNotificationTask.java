/*
 * Hands a fired notification's tags and message to the native receiver, stamped with the current
 * time in milliseconds.
 */
package com.mirevo.engine;

class PassNotificationTask implements Runnable
{
	final PendingNotificationTask task;
	
	PassNotificationTask(PendingNotificationTask t)
	{
		task = t;
	}
	
	public void run()
	{
		PhobicNativeInterface.receivedNotification(task.tags, task.message, System.currentTimeMillis());
	}
}
