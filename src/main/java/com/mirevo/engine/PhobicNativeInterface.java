/*
 * Java side of the native engine. The constructor checks the files and cache directories, reads a
 * stored rotation flag, creates the native app handle from the app id, key, package version name
 * and code and the activity lock, then passes the display refresh rate to native code. The private
 * methods wrap platform services such as directories, device details, network state,
 * notifications, dialogs, sharing, orientation and the managers supplied by the engine host.
 * Lifecycle, surface, touch and frame calls travel through the public native methods. View work is
 * posted to the UI thread, some calls go to the game thread, and activity save and restore
 * round-trip the rotation-lock flag through a nested bundle.
 */
package com.mirevo.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhobicNativeInterface implements ActivityStateListener {

	/**
	 * Handle returned by getNewApp in the constructor.
	 */
	private long nativeApp;
    
	// Back-reference to main application
    AndroidActivity activity;
	/**
	 * Engine host that supplies assets, notifications, GL setup and the managers returned by the
	 * accessor methods below.
	 */
	private EngineHost core;
    
	// Vars for engine
	private String appId;
	private String appKey;

	/**
	 * Set only in the constructor, from the "fixes" preferences.
	 */
	boolean rotationBackwards = false;

	/**
	 * Saved in onSaveState and restored in onRestoreState; lockOrientation posts no lock task
	 * while it is set.
	 */
	boolean rotationLocked = false;
	/**
	 * Pending delayed unlock. unlockOrientation replaces it and lockOrientation cancels it, both
	 * under this object's monitor.
	 */
	AsyncTask orientationLockTask = null;

	public PhobicNativeInterface(AndroidActivity context, EngineHost host, String id, String key) {
        
        // Set the activity and listener callback
        activity = context;
        activity.addStateListener(this);
        
		core = host;
        
		appId = id;
		appKey = key;

		// Set core dirs
		File docDir   = this.activity.getFilesDir();
		File cacheDir = this.activity.getCacheDir();

		// Both directories are required; a null from either ends construction with an
		// InternalException.
		if (docDir == null) {
			throw new InternalException("no docs directory");
		}

		if (cacheDir == null) {
			throw new InternalException("no cache directory");
		}
        
		// Read the stored reversed-rotation flag
		// The flag reads false when it was never stored.
		SharedPreferences settings = this.activity.getSharedPreferences("fixes", Context.MODE_PRIVATE);
		rotationBackwards = settings.getBoolean("rotationBackwards", false);

		// Get native pointer to hold on to
		try {
			// The version name and code of this app's own package go to getNewApp along with the
			// shared activity lock; a missing package becomes an InternalException.
			String packageVersion = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
			int packageRelease = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionCode;
            nativeApp = getNewApp(appId, appKey, packageVersion, packageRelease, AndroidActivity.getLock());
            
            // The refresh rate is passed to native code after nativeApp has been assigned.
            setRefreshRate(this.activity.getWindowManager().getDefaultDisplay().getRefreshRate());
        } catch (PackageManager.NameNotFoundException e) {
            throw new InternalException(e);
        }
        
        // Adds Song's shared activity-state listener, which Song creates once and reuses.
        Song.registerActivity(activity);
	}

	private com.mirevo.AmazonManager amazonObserver() {
		return core.getAmazonManager();
	}
    
	private String cacheDir() {
		return this.activity.getCacheDir().toString();
	}

	private void cancelAllNotifications() {
		core.clearNotifications();
	}

	public static native void cancelClicked (int dialogId);

	private void cancelNotification(String tag) {
		core.cancelNotification(tag);
	}

	private void debugEnabled(boolean enabled) {
		AppLog.setEnabled(enabled);
	}

	private String docsDir() {
		return this.activity.getFilesDir().toString();
	}

	public static native void editorChanged (long editorId, String text);
	public static native void editorClosed (long editorId, boolean cancelled);
	public static native void editorOpened (long editorId, View view);

	private String externalCacheDir() {
		String dirName;

		// With emulated storage the internal cache path is returned; otherwise the external cache
		// path, or null when the platform returns none.
		if (ActivityUi.isStorageEmulated()) {
			dirName = cacheDir();
		} else {
			dirName = (this.activity.getExternalCacheDir() != null) ? this.activity.getExternalCacheDir().toString() : null;
		}

		return dirName;
	}

	private String externalStorageDir() {
		String dirName;

		// With emulated storage the internal files path is returned; otherwise the external files
		// path, or null when the platform returns none.
		if (ActivityUi.isStorageEmulated()) {
			dirName = docsDir();
		} else {
			dirName = (this.activity.getExternalFilesDir(null) != null) ? this.activity.getExternalFilesDir(null).toString() : null;
		}

		return dirName;
	}

	private com.mirevo.Checkable facebook(boolean loginImmediately, boolean readOnly) {
		return core.getFacebookManager(loginImmediately, readOnly);
	}

	private boolean facebookValid() {
		return core.isFacebookLoggedIn();
	}
    
	private void finish() {
		AppLog.appendHistory("NativeInterface.finish()");
		// Only logs and posts here; finishing happens on the UI thread.
		this.activity.runOnUiThread(new FinishActivityTask(this));
	}

	private PhobicFlurryManager flurry(String sessionTag) {
		return core.getFlurryManager(sessionTag);
	}
	
	// Returns the api level of the running device
	private String getAndroidAPILevel() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}
	
	private String getAndroidDevice() {
		// build.device; returns something descriptive. barely
		// Spaces are removed, e.g. "Galaxy Nexus" becomes "GalaxyNexus". The same applies to
		// manufacturer and model.
		return android.os.Build.DEVICE.replaceAll(" ", "");
	}
	
	private String getAndroidManufacturer() {
		// build.manufacturer; returns HTC, Motorola etc
		return android.os.Build.MANUFACTURER.replaceAll(" ", "");
	}
	
	private String getAndroidModel() {
		// build.model; returns model number: Eris, Desire etc
		return android.os.Build.MODEL.replaceAll(" ", "");
	}
	
	// Returns the device's ANDROID_ID
	private String getAndroidSerial() {
		return Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	private Context getContext() {
		return this.activity;
	}
    
	private native long getNewApp(String id, String key, String packageVersion, int packageRelease, Object lock);

	private String getPackageName() {
		return this.activity.getPackageName();
	}

	private String getPackageVersion() {
        try {
            return this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new InternalException(e);
        }
    }

	private com.mirevo.Token googleAnalytics(String id) {
		return core.getGoogleAnalyticsManager(id);
	}
	
	private com.mirevo.Snapshot googleGames() {
		return core.getGoogleGamesManager();
	}

	/**
	 * Each call builds a new manager, and each new manager adds itself as another activity-result
	 * listener.
	 */
	private PhobicGoogleIAPManager googleIAP() {
		return new PhobicGoogleIAPManager(this.activity);
	}

	// Checks for an active, available network connection
	private boolean hasConnection() {
		// True only when an active network is both connected and available; a missing connectivity
		// manager or no active network gives false.
		boolean result = false;

		ConnectivityManager conMgr = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr == null) {
			AppLog.appendHistory("No connectivity manager");
			result = false;
		} else {
			NetworkInfo info = conMgr.getActiveNetworkInfo();

			if ((info != null) && info.isConnected() && info.isAvailable()) {
				result = true;
			}
		}

		return result;
	}

    private void idleTimer(boolean enable) {
    	// Enabling the idle timer posts ClearKeepScreenOnTask and disabling it posts
    	// KeepScreenOnTask, both on the UI thread.
    	if (enable) {
    		this.activity.runOnUiThread(new ClearKeepScreenOnTask(this));
    	} else {
    		this.activity.runOnUiThread(new KeepScreenOnTask(this));
    	}
	}

    // Checks whether the active network connection is roaming
    private boolean isRoaming() {
        // Roaming is read only from a connected, available active network; in every other case the
        // result stays false.
        boolean result = false;

        ConnectivityManager conMgr  = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr == null) {
            AppLog.appendHistory("No connectivity manager");
        	result = false;
        } else {
            NetworkInfo info = conMgr.getActiveNetworkInfo();

            if ((info != null) && info.isConnected() && info.isAvailable()) {
                result = info.isRoaming();
            }
        }
        
        return result;
    }

    private void lockOrientation() {
        // A pending delayed unlock is cancelled first so it cannot undo this lock; the reference
        // is cleared even when there was none.
        synchronized (this) {
        	if (orientationLockTask != null) {
        		orientationLockTask.cancel(true);
        	}
        	orientationLockTask = null;
        }
    	
		// The lock task is posted only while rotation is not already marked locked.
		if (!rotationLocked) {
			AppLog.appendHistory("lockOrientation");
			this.activity.runOnUiThread(new LockOrientationTask(this));
		}
	}

	private PhobicMoPubManager mopub() {
		return core.getMoPubManager();
	}

	private Song newSong(long id, String path) {
		return new Song(this.activity, core, id, path);
	}

	public static native void okClicked (int dialogId);

	private void openWebsite(String url) {
		AppLog.appendHistory("Launching website in external browser: " + url);
		// Posted to the game thread, not the UI thread; showWebsite does the same with
		// OpenBrowserTask.
		activity.postToGameThread(new OpenUrlTask(this, url));
	}

	public static native void receivedNotification (String[] tags, String message, long time);

    private InputStream resourceStream(String name) throws IOException {
        return core.openAsset(name);
    }
    
    private void scheduleNotification(String[] tags, String message, long delay) {
    	core.scheduleNotification(tags, message, delay);
    }
    
	private native void setRefreshRate(float hz);

	private void setupGL(boolean depth, boolean stencil) {
		core.setupGL(depth, stencil);
	}

	// Opens a chooser to share the given text
    private void shareText(String appName, String title, String text, String extra_text) {
    	Intent intent = new Intent();
    	
    	// A non-empty extra_text replaces text and switches the type to text/html; e.g. extra_text
    	// "" sends text as text/plain.
    	intent.setAction(Intent.ACTION_SEND);
    	intent.putExtra(Intent.EXTRA_SUBJECT, title);
    	intent.putExtra(Intent.EXTRA_TEXT, (extra_text.length() > 0) ? extra_text : text);
    	intent.setType((extra_text.length() > 0) ? "text/html" : "text/plain");
    	// The chooser is titled with appName and started for a result with request code 7600432.
    	this.activity.startActivityForResult(Intent.createChooser(intent, appName), 7600432);
	}

	private void showEditor(long token, String title, String text) {
		this.activity.showEditorDialog(token, title, text);
	}
    
    private void showMoreGames() {
    	AppLog.appendHistory("Showing more games");
    	// Opens the in-app browser on the more_games string, passed as the "url" extra that
    	// PhobicBrowser reads.
    	this.activity.startActivity(new Intent(Intent.ACTION_VIEW).setClass(this.activity, PhobicBrowser.class).putExtra("url", this.activity.getString(AppStringResources.more_games)));
    }
    
    private boolean showPlatformMessage(int dialogId, String title, String message, String nameForPositive, String nameForNegative, boolean isCancelable, boolean showPositive, boolean showNegative) {
    	this.activity.showMessageDialog(dialogId, title, message, nameForPositive, nameForNegative, 0, isCancelable, showPositive, showNegative);
    	// Returns true whatever the dialog does; the showing happens inside the activity.
    	return true;
    }
	
    private void showPreferences() {
    	this.activity.runOnUiThread(new ShowPreferencesTask(this));
	}
    
   private void showWebsite(String url) {
       AppLog.appendHistory("Launching website: " + url);
       activity.postToGameThread(new OpenBrowserTask(this, url));
    }
	
	private com.mirevo.TapjoyClient tapjoy(String id, String key) {
		return core.getTapjoyManager(id, key);
	}

	private void unlockOrientation() {
        synchronized (this) {
        	// Starts a delayed unlock and keeps its reference so a later lockOrientation can
        	// cancel it; an earlier reference is overwritten.
        	orientationLockTask = new UnlockOrientationDelayTask(this).execute();
        }
	}

	private com.mirevo.UrbanAirshipClient urbanAirship() {
		return core.getUrbanAirshipManager();
	}

	@Override
    public void onSaveState(AndroidActivity context, Bundle savedState) {
    	// The save task gets the same bundle object that is stored under "nativeBundle", so
    	// whatever it adds becomes part of the saved state.
    	Bundle bundle = new Bundle();
    	
    	bundle.putBoolean("rotationLocked", rotationLocked);
    	
    	activity.runOnGameThread(new SaveStateTask(this, bundle));

    	savedState.putBundle("nativeBundle", bundle);
	}
    
    public native void appBecameFocus();

    public native void appDidSleep();

    public native void appDidWake();

    public native void appLostFocus();

    @Override
    public void onRestoreState(AndroidActivity context, Bundle savedState) {
    	Bundle bundle = null;
    	
		if (savedState.containsKey("nativeBundle")) {
			// The restore task works on a clone of the nested bundle.
			bundle = (Bundle)savedState.getBundle("nativeBundle").clone();
		}

    	// With no nested bundle, rotationLocked keeps its value and the restore task receives
    	// null.
    	if (bundle != null) {
    		rotationLocked = bundle.getBoolean("rotationLocked");
    	}

    	activity.postToGameThread(new RestoreStateTask(this, bundle));
    }

    public native boolean backPressed();

    public native void destroy();

    public native void didAccel (float x, float y, float z);

	public native boolean drawFrame();

    public native void externalStorageStateChanged (boolean mounted, boolean writeable);
    
    public native String getLogBuffer();
    
    public native void nativeRestoreInstanceState(Bundle state);

    public native void nativeSaveInstanceState(Bundle state);

    public native void orientationChanged (int degrees);

    public native void reportException (Throwable e);

    public native void start();

    public native void stop();

    public native void surfaceChanged(int w, int h, float rate);

    public native void surfaceCreated();

    public native void surfaceDestroyed();

	//
	// TOUCH EVENTS
	//

	public native void touchCancel (int pointerId, float x, float y, double timestamp);
	public native void touchDown (int pointerId, float x, float y, double timestamp);
	public native void touchLift (int pointerId, float x, float y, double timestamp);
	public native void touchMove (int pointerId, float x, float y, double timestamp);

	public native boolean update();
}
