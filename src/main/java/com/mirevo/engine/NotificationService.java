/*
 * Bound service that schedules delayed notification tasks on a Handler and indexes them by tag.
 * Cancelling a tag removes each task posted under it, also from the other tags that share it.
 * Changes to notificationsByTag synchronize on the map itself, and a PendingNotificationTask
 * removes itself from its tags after running. The service stops itself once no tags are left and
 * no client is bound.
 */
package com.mirevo.engine;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationService extends Service
{
	NotificationManager notificationManager;
    
	/**
	 * Maps each tag to the set of pending tasks posted under it; one task can sit in several sets.
	 */
	Map notificationsByTag = new HashMap();
    /**
     * Source of system notification ids; getAndIncrement gives each posted notification its own
     * id.
     */
    AtomicInteger notificationIds = new AtomicInteger(0);
    private Set boundIntents = new HashSet();
    
    /**
     * Returns the tag's set, creating and storing an empty one on first use, so callers can add or
     * remove without a null check.
     */
    final Set getNotifications(String tag)
    {
    	synchronized (notificationsByTag)
    	{
    		if (!notificationsByTag.containsKey(tag))
    			notificationsByTag.put(tag, new HashSet());
    		return (Set)notificationsByTag.get(tag);
    	}
    }
    
    final void stopIfIdle()
    {
    	Set toDelete = new HashSet();
    	synchronized (notificationsByTag)
    	{
	    	Set s = notificationsByTag.keySet();
	    	for (Iterator i = s.iterator(); i.hasNext(); )
	    	{
		    	String tag = (String)i.next();
		    	if (((Set)notificationsByTag.get(tag)).size() == 0)
		    	{
		    		AppLog.logVerbose("Removing empty Notification List '" + tag + "'");
		    		toDelete.add(tag);
		    	}
	    	}
	    	// Removing through the key set view deletes those map entries; collecting them first
	    	// avoids changing the map while iterating it.
	    	s.removeAll(toDelete);
    	}
    	if (notificationsByTag.isEmpty() && boundIntents.size() == 0)
    	{
    		AppLog.logVerbose("Stopping Phobic Notification Service due to no pending notifications and no bound processes");
    		this.stopSelf();
    	}
    }
    
    private boolean cancelingAll = false;
    
    public void cancelAll()
    {
    	synchronized (notificationsByTag)
    	{
    	    // Keeps cancelNotification from removing map entries while this loop iterates the key
    	    // set; the map is cleared afterwards instead.
    	    cancelingAll = true;
	    	for (Iterator iter = notificationsByTag.keySet().iterator(); iter.hasNext(); )
	    		cancelNotification((String)iter.next());
	    	cancelingAll = false;
	    	
	    	notificationsByTag.clear();
	    	stopIfIdle();
    	}
    }
    
    public void postNotification(AndroidActivity ac, String[] tags, String message, long timeout)
    {
    	PendingNotificationTask task = new PendingNotificationTask(this, ac, tags, message);
    	synchronized (notificationsByTag)
    	{
    		for (String tag : tags)
    		{
    			AppLog.logVerbose("Added Notification: '" + tag + "','" + message + "' with delay " + timeout);
    			getNotifications(tag).add(task);
    		}
    	}
    	// One task object is posted once and filed under every tag, e.g. tags {"a","b"} put the
    	// same callback in both sets.
    	handler.postDelayed(task, timeout);
    }
    
    public void cancelNotification(String tag)
    {
    	AppLog.logVerbose("Cancelling Notification: '" + tag + "'");
    	synchronized (notificationsByTag)
    	{
	    	Set notifications = getNotifications(tag);
	    	for (Iterator iter = notifications.iterator(); iter.hasNext(); )
	    	{
	    		Runnable r = (Runnable)iter.next();
	    		// Unschedules the task; if it has already run there is nothing to remove.
	    		handler.removeCallbacks(r);
	    		
	    		// Remove from other tags
	    		for (Iterator siter = notificationsByTag.keySet().iterator(); siter.hasNext(); )
	    		{
	    			String t = (String)siter.next();
	    			if (t.compareTo(tag) != 0)
	    				((Set)notificationsByTag.get(t)).remove(r);
	    		}
	    	}
    	}
    	// Remove the tag itself unless cancelAll clears all tags afterwards
    	if (!cancelingAll)
    	{
	    	synchronized (notificationsByTag)
	    	{
		    	notificationsByTag.remove(tag);
		    	stopIfIdle();
	    	}
    	}
    }
    
    private final IBinder binder = new NotificationBinder(this);
    
    private final Handler handler = new Handler();
    
    @Override
    public IBinder onBind(Intent intent)
    {
    	// Each bound intent is tracked, and the service stays up while any remain. Intents are
    	// compared as filters: onUnbind gets a copy, not the same object.
    	boundIntents.add(new Intent.FilterComparison(intent));
        return binder;
    }
 
    @Override
    public boolean onUnbind(Intent intent)
    {
    	boundIntents.remove(new Intent.FilterComparison(intent));
    	stopIfIdle();
    	// Returning false asks not to receive onRebind when clients bind again.
    	return false;
    }

    @Override
    public void onCreate()
    {
        this.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	AppLog.logInfo("PhobicNotificationService created");
    }
    
    @Override
    public void onDestroy()
    {
    	AppLog.logInfo("PhobicNotificationService stopped");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	AppLog.logVerbose("PhobicNotificationService received start id " + startId + ": " + intent);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // without a new start request.
        return START_NOT_STICKY;
    }
}
