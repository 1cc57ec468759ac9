package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.ViewResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The README's start command: one short game run, with Robolectric as the host and the engine,
 * EGL and display stand-ins. It does the host's part and prints the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
    @Test
    public void play() {
        Engine.reset();
        ActivityController<AndroidActivity> controller = Device.launch();
        AndroidActivity activity = controller.get();
        SurfaceHolder holder = Device.showSurface(activity, 800, 480);
        controller.windowFocusChanged(true);
        Device.frames(3);

        View surface = activity.findViewById(ViewResources.main_surface);
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        MotionEvent move = MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 110, 210, 0);
        move.addBatch(down + 20, 120, 220, 1, 1, 0);
        surface.dispatchTouchEvent(move);
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 120, 220, 0));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, SensorManager.GRAVITY_EARTH}).setTimestamp(1).build());

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Device.until(() -> Engine.text().contains("orientationChanged"));

        controller.pause();
        Device.settle(activity);
        controller.resume();
        Device.frames(1);

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        controller.restoreInstanceState(state);
        Device.settle(activity);

        activity.onBackPressed();
        Device.until(activity::isFinishing);
        controller.pause();
        Device.hideSurface(activity, holder);
        controller.stop().destroy();

        System.out.println("---- engine stand-in log ----");
        System.out.print(Engine.text());
        System.out.println("---- EGL stand-in: " + Device.egl("swaps") + " swaps, "
                + Device.egl("windowSurfaces") + " window surfaces made, " + Device.egl("destroyedSurfaces") + " destroyed ----");
    }
}
