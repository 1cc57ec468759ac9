/*
 * Factory contract through which the activity obtains its PhobicMoPubManager.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.AndroidActivity;

public interface MoPubFactory {
    /**
     * Builds the PhobicMoPubManager for the activity.
     */
    public PhobicMoPubManager createManager(AndroidActivity activity);
}
