/*
 * Static logger that writes to Android's Log under a tag and keeps the last 200 messages in
 * memory. While the tag is still its default, messages are queued in pendingLogs instead of going
 * to Log, and setLogPackage flushes them under the new tag. Verbose and debug messages obey the
 * enabled flag for both history and Log. Info, warning and error messages always enter history,
 * and warnings and errors reach Log regardless of the flag.
 */
package com.mirevo.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class AppLog
{
	private static String tag = "com.mirevo.phobicapp";
	private static boolean enabled = true;
	/**
	 * Holds messages logged while the tag is still the default; setLogPackage flushes and clears
	 * it regardless of enabled.
	 */
	private static ArrayList pendingLogs = new ArrayList(50);
	
	/**
	 * Kept to 200 entries by appendHistory and guarded by synchronizing on itself.
	 */
	private static LinkedList logHistory = new LinkedList();
	
	public static String getHistory()
	{
		StringBuilder out = new StringBuilder();
		
		LinkedList historyCopy;
		synchronized (logHistory)
		{
			// Copying under the lock lets the string be built without holding it while other
			// threads log.
			historyCopy = (LinkedList)logHistory.clone();
		}
		
		// Counts each entry plus its newline, e.g. entries "V: a" and "E: bc" give 5 + 6 = 11
		// chars.
		int size = 0;
		for (String s : (LinkedList<String>)historyCopy)
			size += s.length() + 1;
		out.ensureCapacity(size);
		
		for (Iterator i = historyCopy.iterator(); i.hasNext(); )
			out.append((String)i.next() + "\n");

		return out.toString();
	}
	
	public static void logVerbose(Object o)
	{
		if (o == null)
			o = "(null)";
		
		if (enabled)
			appendHistory("V: " + o.toString());
		
		if (tag.compareTo("com.mirevo.phobicapp") != 0)
		{
			if (enabled)
				Log.v(tag, o.toString());
		}
		else
		{
			synchronized (pendingLogs)
			{
				pendingLogs.add(o.toString());
			}
		}
	}
	
	public static void appendHistory(String toLog)
	{
		synchronized (logHistory)
		{
			// Drops the oldest entries first, so after the add the list holds at most 200.
			while (logHistory.size() >= 200)
				logHistory.poll();
			logHistory.add(toLog);
		}
	}
	
	public static void setLogPackage(String company, String app)
	{
		tag = "com." + company + "." + app;
		
		synchronized (pendingLogs)
		{
			Iterator i;
			for (i = pendingLogs.iterator(); i.hasNext(); )
				Log.v(tag, (String)i.next());
			pendingLogs.clear();
		}
	}
	
	public static void setEnabled(boolean e)
	{
		enabled = e;
	}
	
	public static void logDebug(Object o)
	{
		if (o == null)
			o = "(null)";
		
		if (enabled)
		appendHistory("D: " + o.toString());
		
		if (tag.compareTo("com.mirevo.phobicapp") != 0)
		{
			if (enabled)
				Log.d(tag, o.toString());
		}
		else
		{
			synchronized (pendingLogs)
			{
				pendingLogs.add(o.toString());
			}
		}
	}
	
	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void logInfo(Object o)
	{
		if (o == null)
			o = "(null)";
		
		appendHistory("I: " + o.toString());
		if (tag.compareTo("com.mirevo.phobicapp") != 0)
		{
			if (enabled)
				Log.i(tag, o.toString());
		}
		else
		{
			synchronized (pendingLogs)
			{
				pendingLogs.add(o.toString());
			}
		}
	}
	
	public static void logWarning(Object o)
	{
		if (o == null)
			o = "(null)";
		
		appendHistory("W: " + o.toString());
		if (tag.compareTo("com.mirevo.phobicapp") != 0)
		{
			Log.w(tag, o.toString());
		}
		else
		{
			synchronized (pendingLogs)
			{
				pendingLogs.add(o.toString());
			}
		}
	}
	
	public static void logError(Object o)
	{
		if(o == null)
			o = "(null)";
		
		appendHistory("E: " + o.toString());
		if (tag.compareTo("com.mirevo.phobicapp") != 0)
		{
			Log.e(tag, o.toString());
		}
		else
		{
			synchronized (pendingLogs)
			{
				pendingLogs.add(o.toString());
			}
		}
	}
}
