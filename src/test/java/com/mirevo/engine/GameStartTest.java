/*
 * Checks the activity's start-up, input handling, lifecycle, saved state, options menu and logging
 * against the calls found in the engine record. Every test launches a fresh activity with an empty
 * record, the write-storage permission granted and external storage reported as removed. play then
 * shows a 640 by 360 surface, gives the window focus, waits for the engine to hear it, and lets
 * two frames run. Teardown completes the lifecycle unless a test has already destroyed the
 * activity. Engine calls are matched by their name and argument text through GameTest's helpers.
 */
package com.mirevo.engine;

import static com.mirevo.engine.GameTest.count;
import static com.mirevo.engine.GameTest.inOrder;
import static com.mirevo.engine.GameTest.index;
import static com.mirevo.engine.GameTest.onGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Device;
import standin.Engine;

/** Jobs 1-4, 21 and 22: start, input, lifecycle, saved state, options menu, logging. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * Steps the activity through its lifecycle. launch creates it, and destroy or an individual
     * test finishes it.
     */
    ActivityController<AndroidActivity> controller;
    AndroidActivity activity;
    /**
     * Set by play and used by the teardown test to hide the same surface again.
     */
    SurfaceHolder holder;

    @Before
    public void launch() {
        Engine.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        controller = Device.launch();
        activity = controller.get();
    }

    void play() {
        holder = Device.showSurface(activity, 640, 360);
        controller.windowFocusChanged(true);
        // appBecameFocus is the last start-up call, so once it appears the engine is running, and
        // the two frames then show that the loop ticks.
        Device.until(() -> Engine.text().contains("appBecameFocus()"));
        Device.frames(2);
    }

    @After
    public void destroy() {
        // Tests that run the full teardown themselves would otherwise destroy the activity a
        // second time.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    @Test
    public void launchFindsTheViewsByTheirPinnedIds() {
        // The views are found by the ids fixed in ViewResources. The preferences list sits
        // directly inside the preferences view, which starts hidden.
        assertTrue(activity.findViewById(ViewResources.main_surface) instanceof SurfaceView);
        View prefView = activity.findViewById(ViewResources.pref_view);
        assertEquals(View.GONE, prefView.getVisibility());
        assertSame(prefView, activity.findViewById(ViewResources.pref_list).getParent());
    }

    @Test
    public void firstSurfaceStartsTheEngineAndTheFrameLoop() {
        play();
        // The third surfaceChanged argument is densityDpi times 2.54, computed in the same float
        // arithmetic so the strings match exactly.
        float rate = activity.getResources().getDisplayMetrics().densityDpi * 2.54f;
        // The engine hears about the surface only after the app is created, and frame updates
        // begin only after start, wake and focus.
        inOrder("getNewApp(mirevo, game, 1.0, 1)", "surfaceCreated()", "start()", "appDidWake()", "appBecameFocus()",
                "frames: update() x");
        inOrder("surfaceCreated()", "surfaceChanged(640, 360, " + rate + ")");
        // The default setup's chosen EGL config is compared by its index in the Device record.
        assertEquals(5, Device.egl("lastContextConfig"));
    }

    @Test
    public void eglConfigMatchesTheAskedDepthAndStencilExactly() {
        // Each row holds the depth flag, the stencil flag, and the config the Device record must
        // show as chosen for that pair.
        int[][] cases = {{1, 0, 3}, {0, 1, 4}, {1, 1, 2}};
        for (int[] c : cases) {
            EngineHost host = new EngineHost(activity, "mirevo", "game", new String[0]);
            host.setupGL(c[0] == 1, c[1] == 1);
            assertEquals(c[2], Device.egl("lastContextConfig"));
        }
    }

    @Test
    public void touchesReachTheEngineWithHistoryOldestFirst() {
        play();
        View surface = activity.findViewById(ViewResources.main_surface);
        long down = SystemClock.uptimeMillis();
        // The first gesture is a down at (10,20), then a move holding two batched samples behind
        // its current position (13,23), then an up. The second gesture is cancelled.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 20, 0));
        MotionEvent move = MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 11, 21, 0);
        move.addBatch(down + 20, 12, 22, 1, 1, 0);
        move.addBatch(down + 30, 13, 23, 1, 1, 0);
        surface.dispatchTouchEvent(move);
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 13, 23, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down + 50, down + 50, MotionEvent.ACTION_DOWN, 14, 24, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down + 50, down + 60, MotionEvent.ACTION_CANCEL, 15, 25, 0));
        Device.settle(activity);
        // Times are seconds since mFirstTimeTick. For example, a down 500 ms after it gives 0.5,
        // and the move samples then give 0.51, 0.52 and 0.53.
        double start = (down - AndroidActivity.mFirstTimeTick) / 1000.0;
        inOrder("touchDown(0, 10.0, 20.0, " + start + ")", "touchMove(0, 11.0, 21.0, " + (start + 0.01) + ")",
                "touchMove(0, 12.0, 22.0, " + (start + 0.02) + ")", "touchMove(0, 13.0, 23.0, " + (start + 0.03) + ")",
                "touchLift(0, 13.0, 23.0, " + (start + 0.04) + ")", "touchDown(0, 14.0, 24.0, ", "touchCancel(0, 15.0, 25.0, ");
        // the sample equal to the current position is sent once
        assertEquals(1, count("touchMove(0, 13.0"));
    }

    @Test
    public void accelerometerReachesTheEngineInGWithSignsFlipped() {
        play();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Values are given in m/s² as multiples of g. The engine receives them divided by g and
        // negated, so g, -2g and g/2 arrive as -1, 2 and -0.5.
        float g = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {g, -2 * g, g / 2}).setTimestamp(1).build());
        Device.settle(activity);
        index("didAccel(-1.0, 2.0, -0.5)");
    }

    @Test
    public void rotationIsReportedOnce() {
        play();
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        Device.until(() -> Engine.text().contains("orientationChanged(3)"));
        // Three more frames after the first report must not repeat it.
        Device.frames(3);
        assertEquals(1, count("orientationChanged(3)"));
    }

    @Test
    public void externalStorageFlipsAreReportedOnce() {
        play();
        // Each step pairs a storage state with the two flags the engine should receive. Because
        // launch starts from removed, each of the three states differs from the one before it, and
        // so each must be reported exactly once.
        String[][] steps = {{Environment.MEDIA_MOUNTED, "true, true"}, {Environment.MEDIA_MOUNTED_READ_ONLY, "true, false"},
                {Environment.MEDIA_UNMOUNTED, "false, false"}};
        for (String[] step : steps) {
            ShadowEnvironment.setExternalStorageState(step[0]);
            Device.until(() -> Engine.text().contains("externalStorageStateChanged(" + step[1] + ")"));
        }
        Device.frames(3);
        assertEquals(3, count("externalStorageStateChanged"));
    }

    @Test
    public void focusCallsAlternate() {
        play();
        // Only changes are passed on. Starting from the focus play already gave, the first true
        // and the repeated false are dropped, leaving one loss and one more gain, so two gains in
        // all.
        GameThread thread = new GameThread(activity);
        onGameThread(activity, () -> {
            thread.handleFocus(true);
            thread.handleFocus(false);
            thread.handleFocus(false);
            thread.handleFocus(true);
        });
        assertEquals(2, count("appBecameFocus()"));
        assertEquals(1, count("appLostFocus()"));
    }

    @Test
    public void pauseSleepsTheEngineAndStopsFramesUntilResume() {
        play();
        // A cleared weak reference among the lifecycle listeners must be skipped during pause
        // without failing.
        activity.gameLifecycleListeners.add(new WeakReference<>(null)); // a listener already collected
        controller.pause();
        Device.settle(activity);
        inOrder("appLostFocus()", "appDidSleep()");
        // The swap count stays the same across two more settles, showing that no frames run while
        // paused.
        int swaps = Device.egl("swaps");
        Device.settle(activity);
        Device.settle(activity);
        assertEquals(swaps, Device.egl("swaps"));
        // Clearing the record lets the wake-then-focus order be checked apart from the start-up
        // calls.
        Engine.reset();
        controller.resume();
        controller.windowFocusChanged(true);
        Device.until(() -> Device.egl("swaps") > swaps && Engine.text().contains("appBecameFocus()"));
        inOrder("appDidWake()", "appBecameFocus()");
    }

    @Test
    public void backAsksTheEngineThenFinishes() {
        play();
        // Back is first offered to the engine, which records backPressed, and the activity then
        // finishes.
        activity.onBackPressed();
        Device.until(activity::isFinishing);
        index("backPressed()");
    }

    @Test
    public void backWhilePreferencesShowOnlyHidesThem() {
        play();
        activity.showPrefs();
        View prefView = activity.findViewById(ViewResources.pref_view);
        Device.until(() -> prefView.getVisibility() == View.VISIBLE);
        // While preferences are showing, back only hides them: the engine never sees backPressed
        // and the activity is not finishing.
        activity.onBackPressed();
        Device.settle(activity);
        assertEquals(View.GONE, prefView.getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(0, count("backPressed()"));
    }

    @Test
    public void surfaceAndActivityTeardownReachTheEngine() {
        play();
        // Baseline counts from the Device EGL record. Hiding the surface must destroy exactly one
        // EGL surface and stop buffer swaps, and destroying the activity must destroy one context.
        int destroyed = Device.egl("destroyedSurfaces"), contexts = Device.egl("destroyedContexts");
        Device.hideSurface(activity, holder);
        Device.settle(activity);
        index("surfaceDestroyed()");
        assertEquals(destroyed + 1, Device.egl("destroyedSurfaces"));
        int swaps = Device.egl("swaps");
        Device.settle(activity);
        assertEquals(swaps, Device.egl("swaps"));
        controller.pause().stop().destroy();
        inOrder("surfaceDestroyed()", "stop()", "destroy()");
        assertEquals(contexts + 1, Device.egl("destroyedContexts"));
        // After destroy, the activity has dropped its native interface.
        assertNull(activity.nativeInterface);
    }

    @Test
    public void savedStateGoesToTheEngineAndBackAndToLateListeners() {
        play();
        Bundle state = new Bundle();
        // The engine's saved text sits in a nested nativeBundle under engine, next to the
        // rotationLocked flag, which is false here.
        controller.saveInstanceState(state);
        Bundle nativeBundle = state.getBundle("nativeBundle");
        assertFalse(nativeBundle.getBoolean("rotationLocked"));
        String saved = nativeBundle.getString("engine");
        assertNotNull(saved);
        controller.restoreInstanceState(state);
        Device.settle(activity);
        index("nativeRestoreInstanceState(" + saved + ")");
        Bundle[] late = new Bundle[1];
        // A listener added after the restore still receives the restored bundle immediately when
        // it is added.
        activity.addStateListener(new ActivityStateListener() {
            public void onSaveState(AndroidActivity a, Bundle b) {}
            public void onRestoreState(AndroidActivity a, Bundle b) { late[0] = b; }
        });
        assertEquals(saved, late[0].getBundle("nativeBundle").getString("engine"));
    }

    @Test
    public void framesWithoutAGameAreAnError() {
        // Marks the native side as started and ready with no game, so scheduling a frame must
        // fail.
        activity.nativeStarted = true;
        activity.ready = true;
        try {
            new GameThread(activity).scheduleFrame();
            fail();
        } catch (InternalException e) {
            assertEquals("No game is running", e.getMessage());
        }
    }

    @Test
    public void optionsMenuHasTheDebugItemOnlyInDebugBuilds() {
        Menu debug = new RoboMenu(activity);
        activity.onCreateOptionsMenu(debug);
        assertNotNull(debug.findItem(ViewResources.debug_button));
        ApplicationInfo info = activity.getApplicationInfo();
        // Clearing FLAG_DEBUGGABLE on the shared ApplicationInfo makes the activity build a
        // release menu. The finally block restores the flag so that later code still sees a debug
        // build.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            Menu release = new RoboMenu(activity);
            activity.onCreateOptionsMenu(release);
            assertNull(release.findItem(ViewResources.debug_button));
        } finally {
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void appLogKeepsTheLast200LinesAndHoldsMessagesUntilTagged() {
        for (int i = 0; i < 250; i++)
            AppLog.appendHistory("line " + i);
        String[] history = AppLog.getHistory().split("\n");
        assertEquals(200, history.length);
        assertEquals("line 50", history[0]);

        // The tag is com. followed by the two names. A message logged under the first pair shows
        // nothing under com.mirevo.phobicapp, and it is released at verbose level under
        // com.acme.game once the second pair is set.
        AppLog.setLogPackage("mirevo", "phobicapp");
        AppLog.logInfo("held");
        assertTrue(ShadowLog.getLogsForTag("com.mirevo.phobicapp").isEmpty());
        AppLog.setLogPackage("acme", "game");
        assertEquals("held", ShadowLog.getLogsForTag("com.acme.game").get(0).msg);
        assertEquals(Log.VERBOSE, ShadowLog.getLogsForTag("com.acme.game").get(0).type);
    }
}
