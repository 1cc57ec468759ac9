/*
 * Supplies the diagnostics base with the activity's log text. It fetches the app log history and
 * the native log buffer and caches both on the activity.
 */
package com.mirevo.engine;

import com.mirevo.DiagnosticsBase;

class ActivityLogProvider extends DiagnosticsBase {
    final AndroidActivity activity;

    ActivityLogProvider(AndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getLogText() {
        if(this.activity.logHistory.length() == 0) {
            this.activity.logHistory = AppLog.getHistory();
        }

        if(this.activity.nativeInterface != null && this.activity.nativeLog.length() == 0) {
            this.activity.nativeLog = this.activity.nativeInterface.getLogBuffer();
        }

        // Each part is fetched only while its cached string is empty, so later calls reuse it; the
        // app history comes before the native log.
        return this.activity.logHistory + this.activity.nativeLog;
    }

    @Override
    public Boolean isDebuggable() {
        return this.activity.isDebuggable();
    }
}
