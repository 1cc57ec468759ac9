package com.mirevo;

import android.content.Context;

import net.hockeyapp.android.CrashManager;

/**
 * Registers the app with HockeyApp's crash manager, which then offers the saved reports.
 */
public final class HockeyAppClient {
    /**
     * Thin static wrapper that passes the context, app id and diagnostics listener to the crash
     * manager's registration.
     */
    public static void register(Context context, String appId, DiagnosticsBase diagnostics) {
        CrashManager.register(context, appId, diagnostics);
    }
}
