/*
 * A factory interface that builds a PhobicFlurryManager from an activity and a tag string.
 */
package com.mirevo.engine.flurry;

import com.mirevo.engine.AndroidActivity;

/**
 * Factory for the PhobicFlurryManager
 */
public interface FlurryManagerFactory {
	PhobicFlurryManager createManager(AndroidActivity activity, String flurryTag);
}
