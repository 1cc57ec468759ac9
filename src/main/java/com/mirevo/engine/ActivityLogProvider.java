package com.mirevo.engine;

import com.mirevo.DiagnosticsBase;

class ActivityLogProvider extends DiagnosticsBase {
    final AndroidActivity activity;

    ActivityLogProvider(AndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getLogText() {
        // Each part is fetched once and cached on the activity. An empty string counts as not yet
        // fetched.
        if(this.activity.pendingText.length() == 0) {
            this.activity.pendingText = AppLog.getHistory();
        }

        // The native buffer is read only while the interface exists.
        if(this.activity.nativeInterface != null && this.activity.pendingTitle.length() == 0) {
            this.activity.pendingTitle = this.activity.nativeInterface.getLogBuffer();
        }

        return this.activity.pendingText + this.activity.pendingTitle;
    }

    @Override
    public Boolean isDebuggable() {
        return this.activity.isDebuggable();
    }
}
