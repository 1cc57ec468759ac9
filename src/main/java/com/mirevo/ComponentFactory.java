package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface ComponentFactory {
    /**
     * Builds a TapjoyClient for the activity from an ad id and abbreviator.
     */
    public TapjoyClient createComponent(AndroidActivity activity, String adId, String abbreviator);
}
