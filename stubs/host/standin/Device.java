package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.NotificationService;
import com.mirevo.engine.ViewResources;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device around the activity: an accelerometer, a display whose surface the
 * SurfaceView's callbacks get (Robolectric's holder never calls them and has no surface), media
 * for the player, the binding of the notification service, and the UI thread's looper, which
 * Robolectric runs only when asked.
 */
public final class Device {
    /** Set to make the display one whose landscape rotations are reversed. */
    public static boolean reversedLandscape = false;

    /**
     * The framework's side of an Activity where Robolectric's differs from a device's. Managed
     * dialogs: Robolectric builds them with onCreateDialog(int) alone, the framework with
     * onCreateDialog(int, Bundle), which the activity overrides. A requested landscape turns the
     * display to its landscape rotation (the reverse one on a reversed display).
     */
    @Implements(Activity.class)
    public static class Activities extends ShadowActivity {
        @RealObject private Activity activity;

        @ForType(Activity.class)
        interface Framework {
            @Direct boolean showDialog(int id, Bundle args);
            @Direct void dismissDialog(int id);
        }

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(Framework.class, activity).showDialog(id, args);
        }

        @Implementation
        protected void dismissDialog(int id) {
            reflector(Framework.class, activity).dismissDialog(id);
        }

        @Implementation
        protected void setRequestedOrientation(int orientation) {
            super.setRequestedOrientation(orientation);
            // Surface.ROTATION_90 is 1 and ROTATION_270 is 3, so 4 - landscape gives the other
            // one: 4 - 1 = 3 on a normal display and 4 - 3 = 1 on a reversed one. Any other
            // requested orientation, portrait included, leaves the display's rotation as it was.
            int landscape = reversedLandscape ? Surface.ROTATION_270 : Surface.ROTATION_90;
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(landscape);
            else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(4 - landscape);
        }
    }

    /**
     * A SurfaceView holder whose surface is valid, of the given size.
     */
    public static class ValidHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final Rect frame;

        ValidHolder(int width, int height) {
            frame = new Rect(0, 0, width, height);
        }

        @Override public Surface getSurface() { return surface; }
        @Override public Rect getSurfaceFrame() { return frame; }
    }

    /**
     * Creates, starts and resumes the activity on a device with an accelerometer.
     */
    public static ActivityController<AndroidActivity> launch() {
        // As on a device, a thread that died of an uncaught exception leaves later posts to it
        // undelivered instead of failing the poster.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        reversedLandscape = false;
        // Every sound the player is given plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(AndroidActivity.class).setup();
    }

    /**
     * Binding: the NotificationService that a bindService for it connects to.
     */
    public static NotificationService notificationService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationService.class);
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    private static Iterable<SurfaceHolder.Callback> callbacks(AndroidActivity activity) {
        SurfaceView view = (SurfaceView) activity.findViewById(ViewResources.main_surface);
        return shadowOf(view).getFakeSurfaceHolder().getCallbacks();
    }

    /**
     * The display creates the surface, then gives its size.
     */
    public static SurfaceHolder showSurface(AndroidActivity activity, int width, int height) {
        ValidHolder holder = new ValidHolder(width, height);
        // Each callback gets both surfaceCreated and surfaceChanged before the next callback gets
        // either. A device's SurfaceView instead calls surfaceCreated on all its callbacks before
        // it calls surfaceChanged on any of them. The format passed here is always RGBA_8888.
        for (SurfaceHolder.Callback callback : callbacks(activity)) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
        return holder;
    }

    public static void hideSurface(AndroidActivity activity, SurfaceHolder holder) {
        for (SurfaceHolder.Callback callback : callbacks(activity))
            callback.surfaceDestroyed(holder);
    }

    /**
     * Runs the UI thread's queue until the condition holds; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 10000000000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                throw new AssertionError("timed out waiting for the game");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the UI thread's queue, then waits until the game thread has run everything posted to
     * it so far.
     */
    public static void settle(AndroidActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        activity.postToGameThread(done::countDown);
        until(() -> done.getCount() == 0);
    }

    /**
     * Waits until the game has swapped count more frames.
     */
    public static void frames(int count) {
        int start = egl("swaps");
        until(() -> egl("swaps") >= start + count);
    }

    /**
     * A counter of the EGL stand-in (swaps, windowSurfaces, ...), read by reflection because its
     * class lives outside the sandbox.
     */
    public static int egl(String counter) {
        Object egl = EGLContext.getEGL();
        try {
            return egl.getClass().getField(counter).getInt(egl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
