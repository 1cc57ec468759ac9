/*
 * Passes analytics calls through to the static FlurryAgent API. The constructor reads the key from
 * resources and rejects NONE, then registers the instance as an exception listener so that every
 * shown exception is sent as both an event and an error. A static initializer registers the
 * factory with EngineHost when the class is initialized. startSession opens the agent session
 * before setting options and logging two startup events.
 */
package com.mirevo.engine.flurry;

import com.flurry.android.FlurryAgent;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.EngineHost;
import com.mirevo.engine.ExceptionListener;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.AppLog;

import java.util.HashMap;
import java.util.Map;

public class PhobicFlurryManagerImpl implements PhobicFlurryManager, ExceptionListener {
	private String flurryKey;
	private String sessionTag;
	private AndroidActivity activity;

	static {
		// Runs once, when the class is first initialized, so the factory is registered only after
		// something loads this class.
		EngineHost.setFlurryFactory(new FlurryManagerFactoryImpl());
	}

	public PhobicFlurryManagerImpl(AndroidActivity activity, String sessionTag) {
		this.activity = activity;
		flurryKey = activity.getString(FlurryResourceIds.flurry_id);
		// The check comes before addExceptionListener, so an instance that fails is never
		// registered.
		if(flurryKey.equals("NONE")){
			throw new InternalException("Can't instantiate Flurry manager with no key");
		}
		// From here on the activity holds a reference to this instance.
		activity.addExceptionListener(this);
		this.sessionTag = sessionTag;
	}
	
	@Override
	public void onExceptionShown(AndroidActivity context, String type, String message, Throwable t) {
		AppLog.appendHistory("Logging Flurry Error");
		AppLog.appendHistory("Type: "+type);
		AppLog.appendHistory("Message: "+message);
		AppLog.appendHistory("Throwable: "+t);
		// The type becomes the event id and the message its single parameter; the same data and
		// the throwable also go out as an error.
		logEvent(type,message);
		FlurryAgent.onError(type,message,t);
	}

	@Override
	public void logEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
	}

	@Override
	public void logEvent(String eventId, String param) {
		// A single value is wrapped under the key "param", so logEvent("X", "y") sends {param=y}.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("param",param);
		logEvent(eventId, parameters);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.logEvent(eventId, parameters);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		FlurryAgent.logEvent(eventId, parameters, timed);
	}

	@Override
	public void logEvent(String eventId, boolean timed) {
		FlurryAgent.logEvent(eventId, timed);
	}

	@Override
	public void startSession() {
		AppLog.appendHistory("Starting Flurry session "+flurryKey);

		// The session opens first so that the options and the two events below fall inside it.
		FlurryAgent.onStartSession(activity, flurryKey);
		FlurryAgent.setCaptureUncaughtExceptions(true);
		// Agent logging is enabled only when the activity reports it is debuggable.
		FlurryAgent.setLogEnabled(activity.isDebuggable());
		logEvent("StartAndroidSession", sessionTag);
		logEvent("AndroidScreenSize", activity.getScreenSizeName());
	}

	@Override
	public void stopSession() {
		FlurryAgent.onEndSession(activity);
	}
}
