/*
 * Runs a dedicated thread with its own Looper. UI-thread callbacks for touch, sensors, surface
 * changes and lifecycle reach the engine as messages or runnables on that thread, so engine work
 * happens in the order it was posted. Runnables posted before run() creates the handler wait in
 * pendingRunnables and are flushed in order once it exists. startGame, wakeGame, sleepGame and
 * pauseGame read shared flags on the activity (nativeStarted, ready, focusReported, musicFadedOut)
 * so repeated calls do not notify native code twice. While nativeInterface is null they queue
 * themselves in pendingActions instead. scheduleFrame renders when possible and always hands
 * frameRunnable to the UI thread.
 */
package com.mirevo.engine;

import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/** Handles UI events and kicks off drawing via runOnUiThread */
class GameThread extends Thread implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Owner of all state shared between the UI thread and this thread: native interface, engine
     * host, lifecycle flags, storage flags and listeners.
     */
    final AndroidActivity activity;
    /**
     * Storage emulation and the write permission are read once, on the first checkExternalStorage
     * call, and cached for the life of this object.
     */
    private boolean permissionsChecked = false;
    private boolean noStorage = false;
    private int storagePermission;

    /**
     * Once true, postTouch, postQuit, postSensor and post silently drop whatever they are given.
     */
    boolean finished = false;
    /**
     * Null until run() creates it on this thread; every access is made under this object's
     * monitor.
     */
    Handler handler;
    /**
     * One instance is reused for every frame and handed to runOnUiThread at the end of
     * scheduleFrame.
     */
    private Runnable frameRunnable = new PostMainLoopTask(this);
    /**
     * Holds runnables posted before the handler exists; guarded by this object's monitor and
     * emptied in run().
     */
    private List<Runnable> pendingRunnables = new LinkedList();

    /**
     * Lifecycle tasks queued by startGame, wakeGame and sleepGame while nativeInterface is still
     * null.
     */
    List<Runnable> pendingActions = new LinkedList();
    private GameThreadExecutor gameLoop;

    /**
     * Saved in run() before the crash handler replaces it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    GameThread(AndroidActivity a) {
        activity = a;
    }

    // Handler interface ------------------------------------------------------------------------------------
    private synchronized void postTouch(MotionEvent event) {
        // make copy of the event and queue it for the game thread
        if(handler != null && !finished) {
            // A copy is sent because the framework may reuse the original after onTouch returns;
            // dispatchTouch recycles the copy.
            handler.sendMessage(handler.obtainMessage(120399, MotionEvent.obtain(event)));
        }
    }

    // Game thread -------------------------------------------------------------------------------------

    // Dispatch accelerometer values to c++, in units of g
    void dispatchAccel(float[] values) {
        // Each axis is negated and divided by standard gravity, so a raw y of 9.80665 m/s² becomes
        // -1.0 g.
        activity.nativeInterface.didAccel(-values[0]/SensorManager.GRAVITY_EARTH, -values[1]/SensorManager.GRAVITY_EARTH, -values[2]/SensorManager.GRAVITY_EARTH);
    }

    /**
     * Expects the private copy made in postTouch, because it recycles the event at the end. Times
     * are sent in seconds since mFirstTimeTick: an event time of 2500 ms with a tick of 1000 gives
     * 1.5.
     */
    void dispatchTouch(MotionEvent event) {
        // handle touches
        int index = event.getActionIndex();
        // The pointer id from the action index is used only for down, up and cancel; moves walk
        // every pointer.
        int pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activity.nativeInterface.touchDown(pointer, event.getX(index), event.getY(index), (event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000.0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                activity.nativeInterface.touchLift(pointer, event.getX(index), event.getY(index), (event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000.0);
                break;
            case MotionEvent.ACTION_MOVE:
                int history = event.getHistorySize();
                int count = event.getPointerCount();
                // Batched samples are replayed oldest first. A historical sample is skipped when
                // it matches the pointer's current position, because the loop below reports that
                // position anyway.
                for (int h = 0; h < history; h++) {
                    for (int i = 0; i < count; i++) {
                        if (event.getX(i) != event.getHistoricalX(i, h) || event.getY(i) != event.getHistoricalY(i, h)) {
                            activity.nativeInterface.touchMove(event.getPointerId(i), event.getHistoricalX(i, h), event.getHistoricalY(i, h), (event.getHistoricalEventTime(h) - AndroidActivity.mFirstTimeTick) / 1000.0);
                        }
                    }
                }
                // The current position of each pointer is always sent, even when nothing moved.
                for (int i = 0; i < count; i++) {
                    activity.nativeInterface.touchMove(event.getPointerId(i), event.getX(i), event.getY(i), (event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000.0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activity.nativeInterface.touchCancel(pointer, event.getX(index), event.getY(index), (event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000.0);
                break;
        }
        // The copy must not be touched after this.
        event.recycle();
    }

    void handleFocus(boolean focus) {
        // when we gain/lose focus, bring music up/down and notify c++ game that it can play
        if (focus) {
            // If the game was not ready, wakeGame calls handleFocus(lastFocus) while lastFocus
            // still holds the previous value; the rest of this branch then reports the new focus.
            wakeGame();
            // musicFadedOut is set only when sleepGame faded the music out, so music fades in only
            // after a real sleep.
            if (activity.musicFadedOut) {
                Song.fadeIn(1);
            }
            activity.musicFadedOut = false;
            // focusReported pairs the calls, so appBecameFocus and appLostFocus always alternate
            // and never repeat.
            if (!activity.focusReported) {
                if (activity.nativeInterface != null) activity.nativeInterface.appBecameFocus();
                activity.focusReported = true;
            }
        }
        else if (activity.focusReported) {
            if (activity.nativeInterface != null) activity.nativeInterface.appLostFocus();
            activity.focusReported = false;
        }
        // Remembered so that wakeGame can replay the focus state once the game becomes ready.
        activity.lastFocus = focus;
    }

    // initialize the engine
    final void startGame() {
        // start() runs once, guarded by nativeStarted. Without a native interface the whole call
        // is deferred to pendingActions.
        if(activity.nativeInterface != null){
            if(!activity.nativeStarted) {
                activity.nativeInterface.start();
                activity.nativeStarted = true;
            }
        } else {
            pendingActions.add(new StartGameTask(this));
        }
        // The list is locked because other threads may change it. Cleared weak references are
        // skipped, not removed, and onCreate fires on every call, deferred or not.
        synchronized (activity.gameLifecycleListeners) {
            for(WeakReference<ActivityLifecycleListener> listener : activity.gameLifecycleListeners) {
                ActivityLifecycleListener live = listener.get();
                if (live != null)
                    live.onCreate(activity);
            }
        }
    }

    // as the final phase of startup, this will start the game loop
    final void wakeGame() {
        // startGame runs first so that native start() always comes before appDidWake.
        startGame();
        if(activity.nativeInterface != null) {
            // ready makes appDidWake fire once per sleep cycle; scheduleFrame still runs on every
            // wake.
            if (!activity.ready) {
                activity.nativeInterface.appDidWake();
                activity.ready = true;
                handleFocus(activity.lastFocus);
            }
            scheduleFrame();
        } else {
            pendingActions.add(new WakeGameTask(this));
        }
        synchronized (activity.gameLifecycleListeners) {
            for(WeakReference<ActivityLifecycleListener> listener : activity.gameLifecycleListeners) {
                ActivityLifecycleListener live = listener.get();
                if (live != null)
                    live.onResume(activity);
            }
        }
    }

    // Puts the engine to sleep and fades the music out
    final void sleepGame() {
        // Order matters: the music fades, lost focus is reported, then appDidSleep is called.
        // Clearing ready afterwards stops scheduleFrame from rendering.
        if (activity.nativeInterface != null) {
            if (activity.ready) {
                if (!activity.musicFadedOut) {
                    activity.musicFadedOut = true;
                    Song.fadeOut(1, true);
                }
                if (activity.focusReported) {
                    activity.nativeInterface.appLostFocus();
                    activity.focusReported = false;
                }

                activity.nativeInterface.appDidSleep();

                activity.ready = false;
            }
        } else {
            pendingActions.add(new SleepGameTask(this));
        }
        synchronized (activity.gameLifecycleListeners) {
            for(WeakReference<ActivityLifecycleListener> listener : activity.gameLifecycleListeners) {
                ActivityLifecycleListener live = listener.get();
                if (live != null)
                    live.onPause(activity);
            }
        }
    }

    // Sleeps the engine and notifies listeners that the activity is going away
    final void pauseGame() {
        // Listeners get onPause from sleepGame and then onDestroy.
        sleepGame();
        synchronized (activity.gameLifecycleListeners) {
            for(WeakReference<ActivityLifecycleListener> listener : activity.gameLifecycleListeners) {
                ActivityLifecycleListener live = listener.get();
                if (live != null)
                    live.onDestroy(activity);
            }
        }
    }

    /** Draw a single frame */
    final void scheduleFrame() {
        // Returns quietly until the game is started and awake. Past that point, a missing host or
        // interface is treated as an error.
        if (!activity.nativeStarted || !activity.ready) {
            return;
        }
        if (activity.engineHost == null || activity.nativeInterface == null) {
            throw new InternalException("No game is running");
        }
        // Orientation and storage are polled only while the surface is available and no modal
        // dialog is open. reportedRotation holds the last rotation sent, so each change is
        // reported once.
        if (activity.surfaceAvailable && activity.modalDialogs == 0) {
            int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (currentRotation != activity.reportedRotation) {
                activity.nativeInterface.orientationChanged(currentRotation);
                activity.reportedRotation = currentRotation;
            }

            checkExternalStorage();
            activity.engineHost.renderFrame();
        }

        // Posted even when nothing was rendered, so orientation and storage polling resume once
        // the dialog closes or the surface returns.
        activity.runOnUiThread(frameRunnable);
    }

    final void checkExternalStorage() {
        if(!permissionsChecked) {
            noStorage = ActivityUi.isStorageEmulated();
            storagePermission = activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            permissionsChecked = true;
        }
        // Emulated storage or a denied permission turns off change reporting for the life of this
        // object, because both values are cached.
        if(!noStorage && storagePermission != PackageManager.PERMISSION_DENIED) {
            if (activity.nativeInterface != null) {
                // this will tell the engine when external storage transitions between ready and not
                String state = Environment.getExternalStorageState();
                boolean changed = false;
                // MOUNTED sets both flags, MOUNTED_READ_ONLY sets only storageReadable, and any other
                // state clears both. Native code is told only when a flag flips.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (!activity.storageReadable) {
                        activity.storageReadable = true;
                        changed = true;
                    }
                    if (!activity.storageWriteable) {
                        activity.storageWriteable = true;
                        changed = true;
                    }
                } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    if (!activity.storageReadable) {
                        activity.storageReadable = true;
                        changed = true;
                    }
                    if (activity.storageWriteable) {
                        activity.storageWriteable = false;
                        changed = true;
                    }
                } else {
                    if (activity.storageReadable) {
                        activity.storageReadable = false;
                        changed = true;
                    }
                    if (activity.storageWriteable) {
                        activity.storageWriteable = false;
                        changed = true;
                    }
                }
                if (changed) {
                    AppLog.appendHistory("External Storage State Changed: "+activity.storageReadable+","+activity.storageWriteable);
                    activity.nativeInterface.externalStorageStateChanged(activity.storageReadable, activity.storageWriteable);
                }
            }
        }
    }

    /** Message handling from background threads */
    public synchronized void postQuit() {
        // Synchronized on the same monitor that run() uses to create the handler, so handler is
        // never read half-built.
        if(handler != null && !finished) {
            handler.sendEmptyMessage(120398);
        }
    }

    public synchronized void postSensor(SensorEvent event) {
        // Cloned so the queued values stay fixed after the sensor callback returns.
        float[] values = event.values.clone();
        if(handler != null && activity.nativeInterface != null && !finished) {
            handler.sendMessage(handler.obtainMessage(120400, values));
        }
    }

    public synchronized void post(Runnable runnable) {
        // Before the handler exists the runnable is parked; after finished it is dropped without
        // notice.
        if(!finished) {
            if(handler != null) {
                handler.post(runnable);
            } else {
                pendingRunnables.add(runnable);
            }
        }
    }

    /**
     * Each wrapper turns a lifecycle step into a task, so steps run on this thread in the order
     * they were posted.
     */
    public void postFocus(boolean focus){
        post(new FocusChangeTask(this, focus));
    }
    public void postStart(){
        post(new StartGameTask(this));
    }
    public void postResume(){
        post(new WakeGameTask(this));
    }
    public void postSleep(){
        post(new SleepGameTask(this));
    }
    public void postDestroy(){
        post(new PauseGameTask(this));
    }
    public void postShutdown(){
        post(new ShutdownEngineTask(this));
    }
    public void postBackPressed(){
        post(new BackPressRunnable(this));
    }

    public void onIdle() {
    }

    /** Touch handling */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false when no engine is running lets the view handle the touch itself.
        if (activity.engineHost == null || activity.nativeInterface == null) {
            return false;
        }
        boolean handled = true;
        // Preferences are hidden and fullscreen is reapplied on every touch, including actions
        // that are not forwarded.
        activity.hidePrefs();
        ActivityUi.setFullscreen(activity, true);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                postTouch(event);
                break;
            // Other actions are reported as unhandled and are not forwarded.
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void run() {
        AppLog.appendHistory("GameThread starting: "+Thread.currentThread().getId());
        // this is the actual game thread
        defaultExceptionHandler = getUncaughtExceptionHandler();
        setUncaughtExceptionHandler(new GameThreadCrashHandler(this));

        // init thread message handling system
        Looper.prepare();
        // Looper.prepare must come first, because the handler binds to this thread's looper. The
        // flush runs under the lock so that no post can slip between creating the handler and
        // draining the queue.
        synchronized (this) {
            handler = new GameActivityHandler(activity, this);
            for(Runnable runnable : pendingRunnables) {
                handler.post(runnable);
            }
            pendingRunnables.clear();
        }
        // start our own runnable executing thread
        gameLoop = new GameThreadExecutor(this);

        // loop waiting for event messages
        Looper.loop();
        // Reached only after the looper quits.
        AppLog.appendHistory("GameThread exiting");
    }

    /** Surface changes from main thread */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.appendHistory("surfaceChanged("+format+","+width+","+height+")");
        // Only the new size is forwarded; the format is just logged.
        post(new SurfaceChangedRunnable(this, width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.appendHistory("surfaceCreated("+holder+")");
        // Make the surface transparent
        holder.setFormat(PixelFormat.TRANSPARENT);
        post(new SurfaceCreatedRunnable(this,holder));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.appendHistory("surfaceDestroyed("+holder+")");
        post(new SurfaceDestroyedRunnable(this));
    }
}
