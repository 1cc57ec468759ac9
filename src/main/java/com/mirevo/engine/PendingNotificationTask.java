package com.mirevo.engine;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Runs once its delay ends. The activity is held only weakly, so a pending notification does not
 * keep a finished activity in memory.
 */
class PendingNotificationTask implements Runnable
{
	final NotificationService service;
	
	private WeakReference<AndroidActivity> activityRef;
	String[] tags;
	String message;
	
	public PendingNotificationTask(NotificationService s, AndroidActivity ac, String[] tgs, String msg)
	{
		service = s;
    	activityRef = new WeakReference<AndroidActivity>(ac);
    	tags = tgs;
    	message = msg;
	}
	
	@SuppressWarnings("deprecation")
	public void run()
	{
		// Delay has elapsed: hand the notification to the running app, or post it to the system
		AndroidActivity activity = activityRef.get();
		// A system notification is posted when the activity is gone, has no engine host or is
		// not ready. Otherwise the game thread receives it.
		if (activity == null || activity.getEngineHost() == null || !activity.isReady())
		{
			AppLog.logInfo("Posting Notification: '" + message + "'");
			Notification notif = new Notification(DrawableResources.icon, message, System.currentTimeMillis());
			// Tapping the notification opens AndroidActivity.
			PendingIntent intent = PendingIntent.getActivity(service, 0, new Intent(service, AndroidActivity.class), 0);
			// Auto-cancel removes it from the bar once tapped.
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			notif.setLatestEventInfo(service, service.getText(AppStringResources.app_name), message, intent);
	        // Each notification takes a new id, so earlier ones are not replaced.
	        service.notificationManager.notify(service.notificationIds.getAndIncrement(), notif);
		}
		else
		{
			AppLog.logInfo("Passing Notification to App: '" + message + "'");
			activity.postToGameThread(new PassNotificationTask(this));
		}
		// After delivery the task leaves all of its tags, so the service may stop.
		synchronized (service.notificationsByTag)
		{
	    	for (int z = 0; z < tags.length; z++)
	    		service.getNotifications(tags[z]).remove(this);
		}
		
		service.stopIfIdle();
	}
}
