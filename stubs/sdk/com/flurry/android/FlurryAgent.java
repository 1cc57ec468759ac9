/*
 * Each call only becomes a logcat line and an entry in calls, a list the real agent lacks; nothing
 * is uploaded and timed events get no timing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (a service that cannot be reached here). It sends
 * nothing: each call is written to logcat and kept, in order, in calls.
 */
public final class FlurryAgent {
    public static final List<String> calls = new ArrayList<String>();

    private static synchronized void record(String call) {
        Log.i("FlurryAgent", call);
        calls.add(call);
    }

    public static void onStartSession(Context context, String apiKey) {
        record("onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        record("onEndSession");
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        record("setCaptureUncaughtExceptions " + capture);
    }

    public static void setLogEnabled(boolean enabled) {
        record("setLogEnabled " + enabled);
    }

    public static void logEvent(String eventId) {
        record("logEvent " + eventId);
    }

    public static void logEvent(String eventId, boolean timed) {
        record("logEvent " + eventId + " timed=" + timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record("logEvent " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        record("logEvent " + eventId + " " + parameters + " timed=" + timed);
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        record("onError " + errorId + " " + message + " " + throwable);
    }
}
