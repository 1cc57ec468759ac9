package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface ComponentFactory {
    /**
     * Builds a TapjoyClient for the activity from its key and secret.
     */
    public TapjoyClient createComponent(AndroidActivity activity, String key, String secret);
}
