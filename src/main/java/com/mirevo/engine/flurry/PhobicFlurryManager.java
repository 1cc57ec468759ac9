/*
 * An interface for analytics logging and session control. The logEvent overloads differ by an
 * optional parameter map or single value and a timed flag; startSession and stopSession bracket a
 * session.
 */
package com.mirevo.engine.flurry;

import java.util.Map;

/**
 * Interface for a class that supports Flurry operations
 */
public interface PhobicFlurryManager {
	public void logEvent(String eventId);
	public void logEvent(String eventId, String param);
	public void logEvent(String eventId, Map<String, String> parameters);
	public void logEvent(String eventId, Map<String, String> parameters, boolean timed);
	public void logEvent(String eventId, boolean timed);
	public void startSession();
	public void stopSession();
}
