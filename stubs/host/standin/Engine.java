package standin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.mirevo.engine.PhobicGoogleIAPManager;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.PhobicPreferences;
import com.mirevo.engine.Song;
import com.mirevo.engine.WidgetResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native game engine (libpgame), which is not rebuilt here. Robolectric answers
 * every native method of PhobicNativeInterface, Song, PhobicPreferences and PhobicGoogleIAPManager
 * with these shadows (robolectric.properties). Each call is recorded with its arguments as a line
 * of the log that getLogBuffer returns; a run of frames is kept as one line of counts. Beyond
 * that the engine only gives an app handle, draws every frame, leaves back to Java, saves and
 * restores a state, and lists one category and one row of each kind of preference.
 */
public final class Engine {
    private static final List<String> log = new ArrayList<String>();
    private static int updates, draws;
    private static long handles = 0;

    public static synchronized void record(String call) {
        log.add(call);
        updates = draws = 0;
    }

    private static synchronized void frame(boolean draw) {
        if (updates + draws == 0)
            log.add("");
        if (draw)
            draws++;
        else
            updates++;
        log.set(log.size() - 1, "frames: update() x" + updates + ", drawFrame() x" + draws);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<String>(log);
    }

    public static synchronized String text() {
        StringBuilder out = new StringBuilder();
        for (String line : log)
            out.append(line).append('\n');
        return out.toString();
    }

    public static synchronized void reset() {
        log.clear();
        updates = draws = 0;
    }

    /** A view's class, and the title of its preference row when it has one. */
    static String name(View view) {
        if (view == null)
            return "null";
        View row = view.getParent() instanceof View ? (View) view.getParent() : null;
        View title = row == null ? null : row.findViewById(WidgetResources.text);
        return view.getClass().getSimpleName() + (title instanceof TextView ? " " + ((TextView) title).getText() : "");
    }

    @Implements(value = PhobicNativeInterface.class, isInAndroidSdk = false)
    public static class NativeInterface {
        private long app;

        @Implementation
        protected long getNewApp(String id, String key, String packageVersion, int packageRelease, Object lock) {
            synchronized (Engine.class) {
                app = ++handles;
            }
            record("getNewApp(" + id + ", " + key + ", " + packageVersion + ", " + packageRelease + ") = " + app);
            return app;
        }

        @Implementation protected void setRefreshRate(float hz) { record("setRefreshRate(" + hz + ")"); }
        @Implementation protected void start() { record("start()"); }
        @Implementation protected void stop() { record("stop()"); }
        @Implementation protected void destroy() { record("destroy()"); }
        @Implementation protected void appDidWake() { record("appDidWake()"); }
        @Implementation protected void appDidSleep() { record("appDidSleep()"); }
        @Implementation protected void appBecameFocus() { record("appBecameFocus()"); }
        @Implementation protected void appLostFocus() { record("appLostFocus()"); }
        @Implementation protected void surfaceCreated() { record("surfaceCreated()"); }
        @Implementation protected void surfaceDestroyed() { record("surfaceDestroyed()"); }

        @Implementation
        protected void surfaceChanged(int w, int h, float rate) {
            record("surfaceChanged(" + w + ", " + h + ", " + rate + ")");
        }

        @Implementation
        protected boolean update() {
            frame(false);
            return true;
        }

        @Implementation
        protected boolean drawFrame() {
            frame(true);
            return true;
        }

        @Implementation
        protected boolean backPressed() {
            record("backPressed()");
            return false;
        }

        @Implementation protected void didAccel(float x, float y, float z) { record("didAccel(" + x + ", " + y + ", " + z + ")"); }
        @Implementation protected void orientationChanged(int rotation) { record("orientationChanged(" + rotation + ")"); }

        @Implementation
        protected void externalStorageStateChanged(boolean mounted, boolean writeable) {
            record("externalStorageStateChanged(" + mounted + ", " + writeable + ")");
        }

        @Implementation protected void reportException(Throwable e) { record("reportException(" + e + ")"); }

        @Implementation
        protected void touchDown(int finger, float x, float y, double time) { record("touchDown(" + finger + ", " + x + ", " + y + ", " + time + ")"); }
        @Implementation
        protected void touchMove(int finger, float x, float y, double time) { record("touchMove(" + finger + ", " + x + ", " + y + ", " + time + ")"); }
        @Implementation
        protected void touchLift(int finger, float x, float y, double time) { record("touchLift(" + finger + ", " + x + ", " + y + ", " + time + ")"); }
        @Implementation
        protected void touchCancel(int finger, float x, float y, double time) { record("touchCancel(" + finger + ", " + x + ", " + y + ", " + time + ")"); }

        @Implementation
        protected void nativeSaveInstanceState(Bundle state) {
            state.putString("engine", "state of app " + app);
            record("nativeSaveInstanceState() -> " + state.getString("engine"));
        }

        @Implementation
        protected void nativeRestoreInstanceState(Bundle state) {
            record("nativeRestoreInstanceState(" + (state == null ? null : state.getString("engine")) + ")");
        }

        @Implementation
        protected String getLogBuffer() {
            return text();
        }

        @Implementation protected static void okClicked(int id) { record("okClicked(" + id + ")"); }
        @Implementation protected static void cancelClicked(int id) { record("cancelClicked(" + id + ")"); }
        @Implementation protected static void editorOpened(long state, View view) { record("editorOpened(" + state + ", " + name(view) + ")"); }
        @Implementation protected static void editorChanged(long state, String text) { record("editorChanged(" + state + ", " + text + ")"); }
        @Implementation protected static void editorClosed(long state, boolean cancelled) { record("editorClosed(" + state + ", " + cancelled + ")"); }

        @Implementation
        protected static void receivedNotification(String[] tags, String message, long time) {
            record("receivedNotification(" + Arrays.toString(tags) + ", " + message + ")");
        }
    }

    @Implements(value = Song.class, isInAndroidSdk = false)
    public static class SongShadow {
        @Implementation
        protected static byte[] nativeSaveState(long handle) {
            record("Song.nativeSaveState(" + handle + ")");
            return ("song " + handle).getBytes();
        }

        @Implementation
        protected static void nativeRestoreState(byte[] state) {
            record("Song.nativeRestoreState(" + new String(state) + ")");
        }

        @Implementation protected void songComplete(long handle, String path) { record("songComplete(" + handle + ", " + path + ")"); }
        @Implementation protected void songError(long handle, String path) { record("songError(" + handle + ", " + path + ")"); }
    }

    @Implements(value = PhobicPreferences.class, isInAndroidSdk = false)
    public static class Preferences {
        @RealObject private PhobicPreferences preferences;

        @Implementation
        protected void listPreferences(ViewGroup group) {
            record("listPreferences()");
            preferences.addCategory(group, "Engine");
            preferences.addBoolPreference(group, "Sound", true);
            preferences.addFloatPreference(group, "Volume", 100, 50);
            preferences.addStringPreference(group, "Name", "Player");
            preferences.addTriggerPreference(group, "Progress", "Reset");
            preferences.addChoicePreference(group, "Difficulty", "difficulty", new String[] {"Easy", "Normal", "Hard"}, 1);
        }

        @Implementation protected static void boolPreferenceChanged(View view, boolean value) { record("boolPreferenceChanged(" + name(view) + ", " + value + ")"); }
        @Implementation protected static void floatPreferenceChanged(View view, float value) { record("floatPreferenceChanged(" + name(view) + ", " + value + ")"); }
        @Implementation protected static void stringPreferenceChanged(View view, String value) { record("stringPreferenceChanged(" + name(view) + ", " + value + ")"); }
        @Implementation protected static void dropdownPreferenceChanged(View view, int value) { record("dropdownPreferenceChanged(" + name(view) + ", " + value + ")"); }
        @Implementation protected static void triggerPreference(View view) { record("triggerPreference(" + name(view) + ")"); }
    }

    @Implements(value = PhobicGoogleIAPManager.class, isInAndroidSdk = false)
    public static class Billing {
        @Implementation protected void connected(IInAppBillingService service) { record("connected(" + (service != null) + ")"); }
        @Implementation protected void disconnected() { record("disconnected()"); }

        @Implementation
        protected boolean nonActivityResult(int requestCode, int resultCode, Intent data) {
            record("nonActivityResult(" + requestCode + ", " + resultCode + ")");
            return false;
        }
    }
}
