/*
 * Factory contract through which the activity obtains its AmazonManager.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface AmazonFactory {
    /**
     * Builds the AmazonManager for the activity.
     */
    public AmazonManager createManager(AndroidActivity activity);
}
