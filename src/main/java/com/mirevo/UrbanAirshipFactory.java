/*
 * Factory contract through which the activity obtains its UrbanAirshipClient instance.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface UrbanAirshipFactory {
    /**
     * Builds the UrbanAirshipClient for the activity.
     */
    public UrbanAirshipClient createManager(AndroidActivity activity);
}
