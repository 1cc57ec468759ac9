/*
 * Hosts a native game engine inside an Android activity. onCreate sets up the surface view,
 * sensors, backup watching and a GameThread, and wires the thread in as the surface's touch
 * listener and holder callback. After that, each lifecycle step, sensor reading, focus change and
 * back press is passed on as a message posted to that thread. Code on any thread asks for UI
 * through showMessageDialog, showEditorDialog, showChoiceDialog and showException, which pack a
 * Bundle and run it on the UI thread. onCreateDialog builds dialog ids 1 to 4 and onPrepareDialog
 * fills them in from that Bundle. Listeners are held as weak references, added once and pruned on
 * each add, and activity results that no listener accepts are queued for later listeners.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.mirevo.AppHelper;
import com.mirevo.CrashReporter;
import com.mirevo.DiagnosticsBase;
import com.mirevo.HockeyAppClient;

import unnamed.u5104;

public class AndroidActivity extends Activity implements SensorEventListener {
	/**
	 * Uptime in milliseconds taken once, when the class is first loaded, and shared by every
	 * instance.
	 */
	protected static long mFirstTimeTick = SystemClock.uptimeMillis();

	/**
	 * Shared monitor returned by getLock; PhobicBackupAgent holds it for the whole of each backup
	 * and restore.
	 */
	protected static final Object lock = new Object();

	protected LayoutInflater inflater;

	protected BackupManager backupManager;
	protected FileObserver fileObserver;

	protected SharedPreferences prefs;

	protected String shortAppName;
	protected String publisher;
	protected AppHelper appHelper;

	protected Configuration configuration;

	/**
	 * Copy of the last saved-instance bundle, handed to state listeners that register later; it
	 * stays null until onCreate or onRestoreInstanceState receives a bundle.
	 */
	protected Bundle savedState = null;

	protected EngineHost engineHost = null;

	/**
	 * While this is null, onPrepareDialog puts a DismissOnShowListener on every dialog and posts
	 * no ReportExceptionTask.
	 */
	protected PhobicNativeInterface nativeInterface = null;

	protected ViewGroup rootView = null;
	protected SurfaceView surfaceView = null;
	/**
	 * Whether this view is GONE decides what a back press and the debug menu item do: reach the
	 * game, or show or hide the preferences.
	 */
	protected ViewGroup prefView = null;
	protected ViewGroup prefList = null;
	/**
	 * Set by showPrefs, so later calls post no further ShowLoadingRunnable while it stays true;
	 * hidePrefs leaves it as it is.
	 */
	protected boolean prefsLoading = false;

	/**
	 * Each sensor field stays null when its resource flag is off or the device has no such sensor,
	 * and onResume then registers nothing for it.
	 */
	private SensorManager sensorManager = null;
	private Sensor rotationSensor = null;
	private Sensor accelerometerSensor = null;

	boolean initialized = false;

	private boolean paused = false;
	/**
	 * onDestroy posts shutdown and quit and joins the game thread only while this is true.
	 */
	boolean ownsGameThread = true;

	boolean ready = false;
	boolean focusReported = false;

	boolean dialogShowing = false;

	/** Set by the game thread once the engine's start() has run; read by ShutdownEngineTask. */
	boolean nativeStarted = false;
	/** True between the surface's created and destroyed callbacks; no frame is drawn without it. */
	boolean surfaceAvailable = false;
	/** The last window focus, replayed by wakeGame. */
	boolean lastFocus = false;
	/** Set while the music is faded out by sleepGame. */
	boolean musicFadedOut = false;
	/** Whether external storage is readable and writeable, as last told to the engine. */
	boolean storageReadable = false;
	boolean storageWriteable = false;

	String logHistory = "";
	String nativeLog = "";
	int modalDialogs = 0;

	/**
	 * Orientation read at the end of onCreate and reapplied by restoreOrientation.
	 */
	private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	int reportedRotation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	boolean inputPending = false;
	boolean resumePending = false;
	boolean focusPending = false;
	boolean exitPending = false;

	/**
	 * Created with the activity and started at the end of onCreate. onDestroy sets it to null
	 * under this object's monitor once the join returns, so postToGameThread, onBackPressed and
	 * onSensorChanged test it for null.
	 */
	private GameThread gameThread = new GameThread(this);
	/**
	 * Weak references to result listeners, plus the results that no listener accepted; queued
	 * results wait for the next addActivityResultListener.
	 */
	private List activityResultListeners = new LinkedList();
	private List pendingActivityResults = new LinkedList();
	private List stateListeners = new LinkedList();
	/**
	 * Holding weak references means a listener that nothing else keeps alive drops out at the next
	 * prune.
	 */
	List<WeakReference<ExceptionListener>> exceptionListeners = new LinkedList();
	private List lifecycleListeners = new LinkedList();
	List<WeakReference<ActivityLifecycleListener>> gameLifecycleListeners = new LinkedList();

	/**
	 * Passed to CrashReporter and to the HockeyApp registration as the diagnostics source.
	 */
	protected DiagnosticsBase errorReporter = new ActivityLogProvider(this);

	/**
	 * One listener shared by every editor dialog; each time dialog 4 is prepared, onPrepareDialog
	 * overwrites its editorId and view.
	 */
	private EditorDialogListener editorListener = new EditorDialogListener(this);

	public static final Object getLock()
	{
		return lock;
	}

	/**
	 * Makes one pass under the list's own monitor. It removes each reference whose referent was
	 * collected and each later reference to a referent already seen, so the first one is kept. If
	 * the iterator cannot remove, the pass stops at the first removal it tries.
	 */
	private static void pruneClearedRefs(Iterable iterable) {
		synchronized (iterable) {
			Iterator iterator = iterable.iterator();
			try {
				HashSet uniqueSet = new HashSet();
				while (iterator.hasNext())
				{
					Reference ref = (Reference) iterator.next();
					Object obj = ref.get();
					// E.g. refs A, cleared, A, B: the cleared ref and the second A are removed,
					// which leaves A, B.
					if (obj == null || uniqueSet.contains(obj))
						iterator.remove();
					if (obj != null)
						uniqueSet.add(obj);
				}
			} catch (UnsupportedOperationException ex) {
				// nothing much to do here
			}
		}
	}

	/**
	 * True only when some live referent equals obj by equals(); a null obj returns false without
	 * taking the lock.
	 */
	private static boolean containsRef(Iterable iterable, Object obj) {
		if (obj != null) {
			synchronized (iterable) {
				for (Reference ref: (Iterable<Reference>) iterable) {
					Object held = ref.get();
					if (held != null && held.equals(obj))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Decides by the view's visibility, not by prefsLoading.
	 */
	private void togglePrefs() {
		// A view that is INVISIBLE rather than GONE counts as shown, so the toggle hides it.
		if (prefView.getVisibility() == View.GONE) {
			showPrefs();
		}
		else {
			hidePrefs();
		}
	}

	/**
	 * Can be called from any thread: the arguments travel as a Bundle to ToastOrDialogRunnable on
	 * the UI thread. title must not be null, and an empty title is left out of the bundle. In
	 * onPrepareDialog, an empty ok label falls back to the platform OK and an empty cancel label
	 * hides that button.
	 */
	public void showMessageDialog(int dialogId, String title, String text,
			String okText, String cancelText, int icon, boolean asDialog,
			boolean blockInput, boolean disableBack) {
		Bundle data = new Bundle();
		// A dialogId of 0 makes onPrepareDialog clear the dialog's cancel listener.
		data.putInt("dialogId", dialogId);
		if (title.length() > 0)
			data.putString("title", title);
		data.putString("message", text);
		data.putString("ok", okText);
		data.putString("cancel", cancelText);
		data.putInt("image", icon);
		data.putBoolean("dialog", asDialog);
		data.putBoolean("modal", blockInput);
		data.putBoolean("disableBack", disableBack);
		runOnUiThread(new ToastOrDialogRunnable(this, data));
	}

	/**
	 * A zero state is rejected before anything is posted. The state travels as "editstate" and
	 * becomes editorListener.editorId when dialog 4 is prepared. title and text must not be null;
	 * empty ones are left out, so the dialog shows "Editor" and an empty field.
	 */
	public void showEditorDialog(long state, String title, String text) {
		Bundle data = new Bundle();
		if (state == 0)
			throw new InternalException("editor native state is null");
		data.putLong("editstate", state);
		if (title.length() > 0)
			data.putString("title", title);
		if (text.length() > 0)
			data.putString("text", text);

		runOnUiThread(new ShowDialogFourRunnable(this, data));
	}

	/**
	 * Adds the listener only once, then offers it every queued result. Each result it accepts
	 * (returns true for) leaves the queue; the rest wait for the next listener. The queue is
	 * walked under activityResultListeners' monitor, the same one onActivityResult holds while
	 * dispatching.
	 */
	public void addActivityResultListener(ActivityResultListener listener) {
		if (!containsRef(activityResultListeners, listener)) {
			synchronized (activityResultListeners) {
				activityResultListeners.add(new WeakReference(listener));
				Iterator it = pendingActivityResults.iterator();
				while(it.hasNext())
				{
					ActivityResultData args = (ActivityResultData)it.next();
					if (listener.onActivityResult(this, args.requestCode, args.resultCode, args.data)) {
						it.remove();
					}
				}
			}
			pruneClearedRefs(activityResultListeners);
		}
	}

	/**
	 * Registers the listener only if no live reference already equals it, then prunes cleared and
	 * duplicate references.
	 */
	public void addStateListener(ActivityStateListener listener) {
		if (!containsRef(stateListeners, listener)) {
			synchronized (stateListeners) {
				stateListeners.add(new WeakReference(listener));
				// A listener added after a restore gets the saved bundle at once through
				// onRestoreState.
				if (savedState != null)
					listener.onRestoreState(this, savedState);
			}
			pruneClearedRefs(stateListeners);
		}
	}

	/**
	 * Uses the same once-only registration and prune as the other add methods, with nothing
	 * replayed.
	 */
	public void addExceptionListener(ExceptionListener listener) {
		if (!containsRef(exceptionListeners, listener)) {
			synchronized (exceptionListeners) {
				exceptionListeners.add(new WeakReference<ExceptionListener>(listener));
			}
			pruneClearedRefs(exceptionListeners);
		}
	}

	/**
	 * The exception goes into the Bundle serialized, with modal set. When dialog 1 is prepared, it
	 * is read back for a ReportExceptionTask. Because its id is 1, the modal show and dismiss
	 * listeners are never put on it.
	 */
	public void showException(Exception exception) {
		Bundle args = new Bundle();
		args.putSerializable("exception", exception);
		args.putBoolean("modal", true);
		runOnUiThread(new ExceptionDialogRunnable(this, args));
	}

	/**
	 * Synchronized on the activity, the monitor onDestroy holds while clearing gameThread. After
	 * that point the runnable is dropped. It is reported to CrashReporter and logged only in
	 * debuggable builds whose dev HockeyApp id is not "NONE".
	 */
	public synchronized void postToGameThread(Runnable runnable) {
		if (gameThread != null) {
			gameThread.post(runnable);
		} else if (isDebuggable() && getString(AppStringResources.hockeyapp_dev_id).compareTo("NONE") != 0) {
			CrashReporter.report(new Exception("GameThread already exited, ignoring message"), errorReporter);
			AppLog.logWarning("GameThread already exited");
		}
	}

	/**
	 * current travels as "selected". onPrepareDialog reads it with -1 as the default and passes
	 * it, the choices and the key to engineHost.applyRadioGroup.
	 */
	public void showChoiceDialog(String title, String[] choices, int current,
			String id) {
		Bundle data = new Bundle();
		if (title.length() > 0)
			data.putString("title", title);
		data.putStringArray("choices", choices);
		data.putInt("selected", current);
		data.putString("key", id);
		runOnUiThread(new ShowDialogThreeRunnable(this, data));
	}

	/**
	 * On the game thread itself the runnable runs inline. From any other thread the caller posts a
	 * WaitableRunnable around it and waits on the runnable's monitor. That monitor is held from
	 * before the post until wait() releases it, so a notify on it from the game thread cannot come
	 * before the wait starts. An interrupt ends the wait early. The activity's monitor stays held
	 * throughout, which blocks postToGameThread meanwhile.
	 */
	public synchronized void runOnGameThread(Runnable runnable) {
		if (gameThread.getId() == Thread.currentThread().getId()) {
			runnable.run();
		} else {
			synchronized(runnable) {
				gameThread.post(new WaitableRunnable(this, runnable));
				try {
					runnable.wait();
				} catch (InterruptedException e) {}
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the installed application's flags, so the answer follows
	 * the build, not a runtime setting.
	 */
	public boolean isDebuggable() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public EngineHost getEngineHost() {
		return engineHost;
	}

	public void restoreOrientation() {
		setRequestedOrientation(originalOrientation);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Masks screenLayout down to its size bits; any value not matched, including UNDEFINED, gives
	 * "unknown".
	 */
	public String getScreenSizeName() {
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
		default:
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
			return "unknown";
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "small";
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return "normal";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "large";
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "xlarge";
		}
	}

	/**
	 * The list is emptied here on the UI thread before ShowLoadingRunnable fills it on the game thread.
	 */
	public void showPrefs() {
		// While a load is pending the call does nothing, and prefView's visibility is not changed
		// here.
		if (!prefsLoading) {
			AppLog.appendHistory("showing native preferences");
			prefsLoading = true;
			prefList.removeAllViews();
			postToGameThread(new ShowLoadingRunnable(this));
		}
	}

	public void hidePrefs() {
		if (prefView.getVisibility() != View.GONE) {
			AppLog.appendHistory("hiding native preferences");
			prefView.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every live listener can be offered the result, but || short-circuits. E.g. if listener A
		// returns true, a later listener B is never called. If none accepts, the result is queued
		// for addActivityResultListener.
		boolean any = false;
		synchronized(activityResultListeners) {
			for (Object ref: activityResultListeners) {
				Object listener = ((WeakReference)ref).get();
				if (listener != null)
					any = any || (((ActivityResultListener) listener).onActivityResult(this, requestCode, resultCode, data));
			}
		}
		if (!any)
			pendingActivityResults.add(new ActivityResultData(this, requestCode, resultCode, data));
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// With preferences hidden, back goes to the game thread as a posted message; the
		// activity's default back handling runs only once that thread is gone. With preferences
		// shown, back only hides them.
		if (prefView.getVisibility() == View.GONE) {
			if (gameThread != null) {
				gameThread.postBackPressed();
			} else {
				super.onBackPressed();
			}
		} else {
			hidePrefs();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The diff is taken against the previous configuration before it is replaced, so its bits
		// name exactly what changed since the last call; only keyboard-related changes are logged
		// in detail.
		int changes = newConfig.diff(configuration);
		configuration = newConfig;
		AppLog.appendHistory("onConfigurationChanged: " + newConfig);
		if((changes & ActivityInfo.CONFIG_KEYBOARD) != 0)
			AppLog.appendHistory("Keyboard state changed: "+newConfig.keyboard);
		if((changes & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) != 0)
		{
			AppLog.appendHistory("Hard Keyboard hidden: "+newConfig.hardKeyboardHidden);
			AppLog.appendHistory("Keyboard hidden: "+newConfig.keyboardHidden);
			AppLog.appendHistory("Navigation hidden: "+newConfig.navigationHidden);
		}
		super.onConfigurationChanged(newConfig);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		u5104.三(this);
		super.onCreate(savedInstanceState);

		// Kept as a copy for replay to listeners that register later.
		if (savedInstanceState != null)
			savedState = (Bundle)savedInstanceState.clone();

		CookieSyncManager.createInstance(this);

		shortAppName = getString(AppStringResources.short_app);
		publisher = getString(AppStringResources.publisher);

		// Preferences private to this activity, as returned by getPreferences.
		prefs = getPreferences(MODE_PRIVATE);
		configuration = getResources().getConfiguration();

		// Logging is configured before the first appendHistory call, and is enabled only for
		// debuggable builds.
		AppLog.setLogPackage(publisher, shortAppName);
		AppLog.setEnabled(isDebuggable());
		AppLog.appendHistory("onCreate("+this+" "+savedInstanceState+")");

		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		AppLog.appendHistory("Android ID: '"+android_id+"'");
		AppLog.appendHistory("Manufacturer: '"+android.os.Build.MANUFACTURER+"'");
		AppLog.appendHistory("Device: '"+android.os.Build.DEVICE+"'");
		AppLog.appendHistory("Model: '"+android.os.Build.MODEL+"'");
		AppLog.appendHistory("CPU: '"+android.os.Build.CPU_ABI+"'");
		AppLog.appendHistory("CPU: '"+android.os.Build.CPU_ABI2+"'");

		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Window features must be requested before setContentView below. From Honeycomb on, an
		// action bar is requested when the show_actionbar flag is set or the build is debuggable;
		// otherwise no title bar is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (getResources().getBoolean(SettingResources.show_actionbar) || isDebuggable()) {
				requestWindowFeature(Window.FEATURE_ACTION_BAR);
			} else {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootView = (ViewGroup)inflater.inflate(LayoutResources.main_view, null);
		setContentView(rootView);
		surfaceView = (SurfaceView)rootView.findViewById(ViewResources.main_surface);
		// The game thread receives the surface's touches and holder callbacks directly; both are
		// wired here, before the thread starts at the end of onCreate.
		surfaceView.setOnTouchListener(gameThread);
		surfaceView.getHolder().addCallback(gameThread);
		prefView = (ViewGroup)rootView.findViewById(ViewResources.pref_view);
		prefList = (ViewGroup)rootView.findViewById(ViewResources.pref_list);

		ActivityUi.showActionBar(this);
		ActivityUi.setFullscreen(this, true);

		// Writes every sensor on the device to the debug log only; the sensors actually used are
		// chosen below.
		List<Sensor> sensors = ((SensorManager)getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor: sensors)
			AppLog.logDebug(sensor.getName());

		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Each sensor is looked up only when its resource flag is set. A null result means
		// onResume registers nothing for it, and onSensorChanged can never match its events.
		if (getResources().getBoolean(SettingResources.use_accelerometer)) {
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometerSensor == null)
			AppLog.logDebug("No accelerometer, shake controls disabled");
		if (getResources().getBoolean(SettingResources.use_rotation)) {
			rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		if (rotationSensor == null)
			AppLog.logDebug("No rotation sensor, tilt controls disabled");

		// AppHelper.create may return null, and every later use of appHelper checks for that.
		appHelper = AppHelper.create(this);
		if (appHelper != null)
			appHelper.init();

		originalOrientation = getRequestedOrientation();

		// BackupFileObserver watches the files directory until onDestroy stops it; nothing is
		// watched when getFilesDir returns null.
		backupManager = new BackupManager(this);
		if (getFilesDir() != null) {
			fileObserver = new BackupFileObserver(this, getFilesDir().toString());
			fileObserver.startWatching();
		}

		// Started last, once the views, sensors and helpers exist, because lifecycle posts reach
		// it from onStart on.
		gameThread.start();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Builds only the layout and placeholder buttons for ids 1 to 4. Text, real button labels
		// and listeners are set in onPrepareDialog each time the dialog is shown, and any other id
		// throws InternalException.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (id == 1) {
			// exception dialog
			builder.setView(inflater.inflate(LayoutResources.message_dialog, null))
				.setTitle("Exception")
				.setIcon(DrawableResources.exception_small)
				.setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this));
		} else if (id == 2) {
			// message dialog
			builder.setView(inflater.inflate(LayoutResources.message_dialog, null))
				.setPositiveButton("Positive", null)
				.setNegativeButton("Negative", null)
				.setTitle("Message");
		} else if (id == 3) {
			// choice dialog
			builder.setView(inflater.inflate(LayoutResources.dropdown_list, null))
				.setPositiveButton("Close", new DismissDialogListener(this))
				.setTitle("Choices");
		} else if (id == 4) {
			// editor dialog
			builder.setView(inflater.inflate(LayoutResources.edit_dialog, null))
				.setPositiveButton(android.R.string.ok, editorListener)
				.setNegativeButton(android.R.string.cancel, editorListener)
				.setTitle("Editor");
		} else {
			throw new InternalException("Unrecognized dialog type");
		}

		return builder.create();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Debug builds inflate the debug menu and all others the release menu; findItem returns
		// null when the inflated menu has no debug item.
		if (isDebuggable()) {
			getMenuInflater().inflate(MenuResources.debug_menu, menu);
		} else {
			getMenuInflater().inflate(MenuResources.release_menu, menu);
		}
		MenuItem debugItem = menu.findItem(ViewResources.debug_button);

		// On devices with a permanent menu key the debug item never shows as an action, so it stays
		// in the menu.
		if (debugItem != null && ActivityUi.hasPermanentMenuKey(this)) {
			ActivityUi.setShowAsAction(debugItem, MenuItem.SHOW_AS_ACTION_NEVER);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("onDestroy()");
		Song.stopCurrent();
		if (appHelper != null)
			appHelper.destroy();
		if (fileObserver != null)
			fileObserver.stopWatching();
		// The engine shutdown is posted ahead of the quit. The join is retried after every
		// interrupt, so onDestroy returns only once the thread has ended.
		if (ownsGameThread) {
			gameThread.postShutdown();
			gameThread.postQuit();
			while(true) {
				try {
					gameThread.join();
					// Cleared under the activity's monitor, the same one postToGameThread and
					// runOnGameThread hold.
					synchronized(this) {
						gameThread = null;
					}
					break;
				} catch (InterruptedException e) {}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The low-memory signal reaches the game thread as a direct onIdle call from the UI
		// thread.
		gameThread.onIdle();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean usedItem = false;
		AppLog.appendHistory("onOptionsItemSelected()");

		// The debug item toggles the preferences; any other item goes to the default handling, and
		// its result is returned.
		if (item.getItemId() == ViewResources.debug_button) {
			togglePrefs();
			usedItem = true;
		} else {
			usedItem = super.onOptionsItemSelected(item);
		}

		return usedItem;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.appendHistory("onPause()");
		CookieSyncManager.getInstance().stopSync();

		// Sensors are unregistered here and registered again in onResume; the sleep message is
		// posted after that.
		sensorManager.unregisterListener(this);

		gameThread.postSleep();

		synchronized(lifecycleListeners) {
			for (Object ref: lifecycleListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityLifecycleListener) listener).onPause(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog, android.os.Bundle)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Runs before each showing with the Bundle built by the show methods; args must not be
		// null, and modal is false when the key is absent.
		AlertDialog alertDialog = (AlertDialog)dialog;
		boolean modal = args.getBoolean("modal");

		if (id == 1) {
			TextView text = (TextView)alertDialog.findViewById(TextResources.text);
			Exception ex = (Exception)args.get("exception");
			// The text shown is the app-abort string with the app name; the exception itself is
			// not displayed.
			text.setText(getString(AppStringResources.application_abort, getString(AppStringResources.app_name)));

			// Posted to the game thread only when a native interface exists and the
			// report_exceptions flag is set.
			if (nativeInterface != null && getResources().getBoolean(SettingResources.report_exceptions))
				postToGameThread(new ReportExceptionTask(this, ex));

			alertDialog.setOnDismissListener(new DismissFinishListener(this));
		} else if (id == 2) {
			final int userDialogId = args.getInt("dialogId");
			String title = args.getString("title");
			String ok;
			String cancel;

			if (title == null)
				title = "Message";

			AppLog.appendHistory("Title: "+title);

			alertDialog.setTitle(title);

			TextView messageText = (TextView)alertDialog.findViewById(TextResources.text);
			messageText.setText(args.getString("message"));
			messageText.setCompoundDrawablesWithIntrinsicBounds(args.getInt("image"), 0, 0, 0);
			messageText.setMovementMethod(new ScrollingMovementMethod());
			messageText.scrollTo(0, 0);

			ok = args.getString("ok");
			// A missing or empty ok label falls back to the platform OK string.
			if (ok == null || ok.length() == 0) {
				ok = getString(android.R.string.ok);
			}
			Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			// One ConfirmDialogListener serves both buttons and is set on the Button views
			// themselves, replacing the dialog's built-in button handling.
			ConfirmDialogListener listener = new ConfirmDialogListener(this, userDialogId, okButton, cancelButton);
			okButton.setText(ok);
			okButton.setOnClickListener(listener);

			cancelButton.setOnClickListener(listener);

			cancel = args.getString("cancel");
			// Without cancel text only OK shows, and a cancel (such as back) goes to
			// OkDialogCancelListener; with cancel text it goes to CancelDialogListener.
			if (cancel == null || cancel.length() == 0) {
				cancelButton.setVisibility(View.GONE);
				if (userDialogId != 0)
					alertDialog.setOnCancelListener(new OkDialogCancelListener(this, userDialogId));
			} else {
				cancelButton.setText(cancel);
				cancelButton.setVisibility(View.VISIBLE);
				if (userDialogId != 0)
					alertDialog.setOnCancelListener(new CancelDialogListener(this, userDialogId));
			}
			// Id 0 clears whichever cancel listener was set above, so canceling such a dialog
			// reaches no listener set here.
			if (userDialogId == 0) {
				alertDialog.setOnCancelListener(null);
			}
		} else if (id == 3) {
			String title = args.getString("title");
			if (title == null)
				title = "Choices";
			alertDialog.setTitle(title);

			RadioGroup group = (RadioGroup)alertDialog.findViewById(WidgetResources.dropdowngroup);
			// Without an engine host the radio group is left unfilled.
			if (engineHost != null)
				engineHost.applyRadioGroup(group, args.getStringArray("choices"), args.getInt("selected", -1), args.getString("key"));
		} else if (id == 4) {
			// In the editor layout, the view with id TextResources.text is a PhobicEditText.
			PhobicEditText editText = (PhobicEditText)alertDialog.findViewById(TextResources.text);

			String title = args.getString("title");
			if (title == null)
				title = "Editor";
			alertDialog.setTitle(title);

			String text = args.getString("text");
			editText.setText((text == null) ? "" : text);

			// When the bundle has no editstate, the id editorListener last held is kept.
			long editId = args.getLong("editstate", editorListener.editorId);
			editorListener.editorId = editId;
			editorListener.view = editText;

			// Checked only after editorListener already points at this dialog's id and view.
			if (modal)
				throw new InternalException("modal cannot be true on Editor dialogs");
			alertDialog.setOnShowListener(editorListener);
			alertDialog.setOnCancelListener(editorListener);

			editText.attach(this, title, alertDialog, editId);
		}

		// setCancelable is only ever called with false here, so it is never set back to true on a
		// later showing of the same id.
		if (args.getBoolean("disableBack"))
			alertDialog.setCancelable(false);

		// Without a native interface every id gets DismissOnShowListener. Modal dialogs other than
		// id 1 get the Modal show and dismiss listeners. Otherwise ids 2 and 3 lose both
		// listeners, id 1 keeps its DismissFinishListener, and id 4 keeps the editor's. E.g. a
		// modal message (id 2) takes the second branch, while a non-modal one has its listeners
		// cleared.
		if (nativeInterface == null) {
			alertDialog.setOnShowListener(new DismissOnShowListener(this));
		} else if (modal && id != 1) {
			alertDialog.setOnShowListener(new ModalShowListener(this));
			alertDialog.setOnDismissListener(new ModalDismissListener(this));
		} else if (id != 4) {
			// the editor dialog keeps its own listeners
			alertDialog.setOnShowListener(null);

			if (id != 1)
				alertDialog.setOnDismissListener(null);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows the menu every time, without changing it.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		AppLog.appendHistory("onRestart()");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AppLog.appendHistory("onRestoreInstanceState("+savedInstanceState+")");

		// Kept as a copy for replay in addStateListener. Live listeners get the restored bundle
		// through onRestoreState.
		savedState = (Bundle)savedInstanceState.clone();

		synchronized(stateListeners) {
			for (Object ref: stateListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityStateListener) listener).onRestoreState(this, savedInstanceState);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.appendHistory("onResume()");
		CookieSyncManager.getInstance().startSync();

		// Debug builds use the dev HockeyApp id and others the release id; the value "NONE" skips
		// registration.
		int hockeyAppId = isDebuggable() ? AppStringResources.hockeyapp_dev_id : AppStringResources.hockeyapp_id;

		if (getString(hockeyAppId).compareTo("NONE") != 0) {
			HockeyAppClient.register(this, getString(hockeyAppId), errorReporter);
		}

		if (accelerometerSensor != null) {
			// Registration at game rate can fail; that is logged and the activity carries on
			// without the sensor.
			if(!sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME))
				AppLog.logError("Couldn't register accelerometer");
		}

		if (rotationSensor != null) {
			if(!sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME))
				AppLog.logError("Couldn't register rotation sensor");
		}

		// Resume is posted after the sensors are registered, and lifecycle listeners are told
		// after that.
		gameThread.postResume();

		synchronized(lifecycleListeners) {
			for (Object ref: lifecycleListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityLifecycleListener) listener).onResume(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		AppLog.appendHistory("onSaveInstanceState()");

		// On save, listeners receive the outgoing bundle through onSaveState.
		synchronized(stateListeners) {
			for (Object ref: stateListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityStateListener) listener).onSaveState(this, savedInstanceState);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer readings reach the game; once onDestroy has cleared gameThread, every
		// event is ignored.
		if (gameThread != null) {
			if (event.sensor == rotationSensor) {
				// rotation sensor events are not forwarded
			} else if (event.sensor == accelerometerSensor) {
				gameThread.postSensor(event);
			} else {
				AppLog.appendHistory("Unknown sensor event: "+event.sensor);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLog.appendHistory("onStart()");

		if (appHelper != null)
			appHelper.start();

		// Lifecycle listeners are sent onCreate here, and onStop sends them onDestroy.
		gameThread.postStart();

		synchronized(lifecycleListeners) {
			for (Object ref: lifecycleListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityLifecycleListener) listener).onCreate(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppLog.appendHistory("onStop()");
		if (appHelper != null)
			appHelper.stop();
		// Only a destroy message is posted on stop; the thread itself ends only in onDestroy.
		gameThread.postDestroy();

		synchronized(lifecycleListeners) {
			for (Object ref: lifecycleListeners) {
				Object listener = ((WeakReference) ref).get();
				if (listener != null)
					((ActivityLifecycleListener) listener).onDestroy(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AppLog.appendHistory("onWindowFocusChanged("+hasFocus+")");
		// Focus changes are posted to the game thread without other handling here.
		gameThread.postFocus(hasFocus);
	}
}
