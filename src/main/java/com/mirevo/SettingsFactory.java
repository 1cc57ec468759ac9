package com.mirevo;

import android.content.SharedPreferences;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds the Facebook manager (a Checkable) from the activity, its preferences and the login flags.
 */
public interface SettingsFactory {
    public Checkable create(AndroidActivity activity, SharedPreferences prefs, boolean loginImmediately, boolean readOnly);
}
