/*
 * Crash-listener base class. Subclasses supply the log text and the debug flag, and the log text
 * becomes each report's description.
 */
package com.mirevo;

import net.hockeyapp.android.CrashManagerListener;

/**
 * What a crash report carries besides its stack trace. HockeySDK reads the log text as the
 * report's description.
 */
public abstract class DiagnosticsBase extends CrashManagerListener {
    public abstract String getLogText();

    public abstract Boolean isDebuggable();

    @Override
    public String getDescription() {
        return getLogText();
    }
}
