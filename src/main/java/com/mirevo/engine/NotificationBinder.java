/*
 * Binder returned to bound clients so they can reach the NotificationService instance directly.
 */
package com.mirevo.engine;

import android.os.Binder;

public class NotificationBinder extends Binder
{
	final NotificationService service;
	
	public NotificationBinder(NotificationService s)
	{
		service = s;
	}
	
	NotificationService getService()
	{
		return service;
	}
}
