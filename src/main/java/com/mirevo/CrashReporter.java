/*
 * Hands a caught exception to the crash library's exception handler, which stores it as a pending
 * report.
 */
package com.mirevo;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Sends handled exceptions to HockeyApp.
 */
public final class CrashReporter {
    /**
     * Saves the exception with the diagnostics' description; HockeySDK sends it on the next
     * registration.
     */
    public static void report(Exception exception, DiagnosticsBase diagnostics) {
        // Records the calling thread as the thread that threw.
        ExceptionHandler.saveException(exception, Thread.currentThread(), diagnostics);
    }
}
