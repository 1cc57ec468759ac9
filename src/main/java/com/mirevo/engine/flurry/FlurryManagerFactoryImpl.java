/*
 * Builds a PhobicFlurryManagerImpl, passing the activity and tag straight through;
 * PhobicFlurryManagerImpl registers this factory with EngineHost.
 */
package com.mirevo.engine.flurry;

import com.mirevo.engine.AndroidActivity;

class FlurryManagerFactoryImpl implements FlurryManagerFactory {
	@Override
	public PhobicFlurryManager createManager(AndroidActivity activity, String flurryTag) {
		return new PhobicFlurryManagerImpl(activity, flurryTag);
	}
}
