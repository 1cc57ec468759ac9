package com.mirevo;

import android.content.SharedPreferences;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds a Checkable from the activity, its preferences and two flags.
 */
public interface SettingsFactory {
    public Checkable create(AndroidActivity activity, SharedPreferences prefs, boolean value, boolean value2);
}
