/*
 * Calls native-interface methods as the engine would, then checks what follows: started intents,
 * window and orientation state, backup flags, analytics records and engine log lines. Robolectric
 * shadows answer for the system services. FlurryAgent.calls and RecordingHelper.calls are static
 * lists that record calls for later comparison.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.FileObserver;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.mirevo.AppHelper;
import com.mirevo.engine.flurry.PhobicFlurryManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import standin.Device;
import standin.Engine;

/** Jobs 13-20: web and sharing, orientation, engine queries, backup, analytics, billing, integrations, app helper. */
public class IntegrationsTest extends GameTest {

    @Before
    public void clearRecords() {
        // The record list is static, so entries from an earlier test would otherwise shift the
        // expected order.
        FlurryAgent.calls.clear();
    }

    Object engine(String method, Object... args) {
        return callAsEngine(activity, method, args);
    }

    @Test
    public void websiteOpensTheBrowserWhichWalksBackAndClosesOnTwitterHome() {
        engine("showWebsite", "https://example.com/news");
        // showWebsite starts PhobicBrowser rather than a system browser, and the page that browser
        // loads comes from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhobicBrowser.class.getName(), intent.getComponent().getClassName());
        PhobicBrowser browser = Robolectric.buildActivity(PhobicBrowser.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(ViewResources.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.com/news", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // With history available, the back key is consumed (onKeyDown returns true) and becomes
        // exactly one goBack instead of closing the browser.
        shadow.setCanGoBack(true);
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        // Only the bare mobile Twitter home address closes the browser; another page on the same
        // host leaves it open.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile.twitter.com/other");
        assertFalse(browser.isFinishing());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile.twitter.com/");
        assertTrue(browser.isFinishing());

        engine("showMoreGames");
        // showMoreGames takes no argument and puts a fixed address in the url extra.
        assertEquals("https://example.com/more_games", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void openWebsiteAndShareTextStartTheSystemsActivities() {
        engine("openWebsite", "https://example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/", view.getDataString());

        engine("shareText", "Mirevo", "Score", "I scored 10", "");
        // The shared intent is wrapped in another intent started for result, so it is read back
        // from that intent's EXTRA_INTENT.
        Intent plain = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", plain.getType());
        assertEquals("I scored 10", plain.getStringExtra(Intent.EXTRA_TEXT));
        // A non-empty HTML argument switches the type to text/html and sends the HTML as the text;
        // an empty one keeps the plain message.
        engine("shareText", "Mirevo", "Score", "I scored 10", "<b>10</b>");
        Intent html = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", html.getType());
        assertEquals("<b>10</b>", html.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, Robolectric refuses to start an activity that nothing resolves, so the
        // unresolvable link below meets a failed start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        engine("openWebsite", "mirevo-none:page"); // a link no app opens: the game goes on
        Device.frames(1);
    }

    void rotate(int rotation) {
        // Sets the rotation that the shadowed default display reports, which lockOrientation reads
        // to choose a landscape.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
    }

    void settleUi() {
        Device.settle(activity);
    }

    @Test
    public void lockFixesTheRotationAndUnlockRestoresItLater() {
        rotate(Surface.ROTATION_90);
        engine("lockOrientation");
        settleUi();
        // On an ordinary display, rotation 90 maps to plain landscape and rotation 270 to reverse
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.nativeInterface.rotationLocked);
        engine("unlockOrientation");
        // The unlock takes effect later, not within the call, so the test waits for the flag to
        // clear before checking the orientation.
        Device.until(() -> !activity.nativeInterface.rotationLocked);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        rotate(Surface.ROTATION_270);
        engine("lockOrientation");
        settleUi();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aReversedDisplayIsLearnedAndKept() {
        Device.reversedLandscape = true;
        rotate(Surface.ROTATION_90);
        engine("lockOrientation");
        settleUi();
        // With Device.reversedLandscape set, rotation 90 counts as reversed. The flag is set and
        // reverse landscape is requested, but the display rotation stays 90. The finding is saved
        // as rotationBackwards in the fixes preferences.
        assertTrue(activity.nativeInterface.rotationBackwards);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Surface.ROTATION_90, activity.getWindowManager().getDefaultDisplay().getRotation());
        assertTrue(activity.getSharedPreferences("fixes", Context.MODE_PRIVATE).getBoolean("rotationBackwards", false));
    }

    @Test
    public void aLockCancelsAPendingUnlock() throws Exception {
        engine("lockOrientation");
        settleUi();
        engine("unlockOrientation");
        engine("lockOrientation");
        // The sleep outlasts the pending unlock's delay, so a lock still held afterwards shows the
        // second lock cancelled it.
        Thread.sleep(700);
        settleUi();
        assertTrue(activity.nativeInterface.rotationLocked);
    }

    @Test
    public void engineQueriesAnswerFromTheDevice() {
        ShadowBuild.setDevice("Galaxy Nexus");
        ShadowBuild.setManufacturer("Big Maker");
        ShadowBuild.setModel("Model X 1");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The API level comes back as a string, "35" under this test configuration.
        assertEquals("35", engine("getAndroidAPILevel"));
        // Device, manufacturer and model lose their spaces, so "Model X 1" becomes "ModelX1"; the
        // serial is the ANDROID_ID setting put above.
        assertEquals("GalaxyNexus", engine("getAndroidDevice"));
        assertEquals("BigMaker", engine("getAndroidManufacturer"));
        assertEquals("ModelX1", engine("getAndroidModel"));
        assertEquals("a1b2", engine("getAndroidSerial"));
        assertEquals(android.os.Build.VERSION.RELEASE, engine("getAndroidVersion"));
        assertEquals("com.mirevo", engine("getPackageName"));
        assertEquals("1.0", engine("getPackageVersion"));
        assertEquals(activity.getFilesDir().toString(), engine("docsDir"));
        assertEquals(activity.getCacheDir().toString(), engine("cacheDir"));
        assertEquals(activity.getExternalFilesDir(null).toString(), engine("externalStorageDir"));
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // When external storage is emulated, the external cache answer is the internal cache
        // directory.
        assertEquals(activity.getCacheDir().toString(), engine("externalCacheDir"));
        assertSame(activity, engine("getContext"));

        // idleTimer works the other way round: false keeps the screen on and true clears the flag.
        // The change lands on the UI thread, hence the settle.
        engine("idleTimer", false);
        settleUi();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        engine("idleTimer", true);
        settleUi();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        engine("debugEnabled", false);
        assertFalse(AppLog.isEnabled());
        // Logging is switched back on because AppLog's state is static and outlives this test.
        AppLog.setEnabled(true);
        engine("finish");
        settleUi();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionAndRoamingFollowTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(false, engine("hasConnection"));
        assertEquals(false, engine("isRoaming"));
        NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
        connecting.setRoaming(true);
        shadowOf(manager).setActiveNetworkInfo(connecting);
        // With no active network, or one still connecting, both answers are false; the roaming
        // flag counts only once the network is connected.
        assertEquals(false, engine("hasConnection"));
        assertEquals(false, engine("isRoaming"));
        NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        roaming.setRoaming(true);
        shadowOf(manager).setActiveNetworkInfo(roaming);
        assertEquals(true, engine("hasConnection"));
        assertEquals(true, engine("isRoaming"));
    }

    @Test
    public void writesToBackedUpFilesFlagTheBackupManager() {
        // Only some file names flag the backup manager: notes.txt does not, while settings.ini and
        // progress.dat each count once.
        activity.fileObserver.onEvent(FileObserver.MODIFY, "notes.txt");
        assertFalse(shadowOf(activity.backupManager).isDataChanged());
        activity.fileObserver.onEvent(FileObserver.MODIFY, "settings.ini");
        activity.fileObserver.onEvent(FileObserver.MODIFY, "progress.dat");
        assertEquals(2, shadowOf(activity.backupManager).getDataChangedCount());
    }

    @Test
    public void backupAgentBacksUpSettingsAndTheListedFiles() throws Exception {
        PhobicBackupAgent agent = Robolectric.buildBackupAgent(PhobicBackupAgent.class).create().get();
        // BackupAgentHelper keeps its helpers in the dispatcher's private mHelpers map, read here
        // by reflection. The keys are "settings" plus one "backupfile." key per listed file.
        Field helpers = agent.getDispatcher().getClass().getDeclaredField("mHelpers");
        helpers.setAccessible(true);
        assertEquals(Set.of("settings", "backupfile.progress.dat"), ((Map) helpers.get(agent.getDispatcher())).keySet());
    }

    @Test
    public void flurryManagerReportsSessionsEventsAndShownExceptions() {
        // The session tag passed to flurry later appears as the param of StartAndroidSession.
        PhobicFlurryManager flurry = (PhobicFlurryManager) engine("flurry", "session-tag");
        flurry.startSession();
        flurry.logEvent("Level", Collections.singletonMap("n", "3"), true);
        flurry.logEvent("Timed", true);
        flurry.stopSession();
        activity.showException(new InternalException("shown"));
        // The shown exception is reported asynchronously, so the test waits for all ten records
        // before comparing.
        Device.until(() -> FlurryAgent.calls.size() > 9);
        // startSession records three setup calls and two events before any game event. The boolean
        // of logEvent appears as timed=true, and showException adds an event and an onError that
        // carries the message and the exception text.
        assertEquals(List.of("onStartSession PLACEHOLDERFLURRYKEY", "setCaptureUncaughtExceptions true", "setLogEnabled true",
                "logEvent StartAndroidSession {param=session-tag}", "logEvent AndroidScreenSize {param=normal}",
                "logEvent Level {n=3} timed=true", "logEvent Timed timed=true", "onEndSession",
                "logEvent shownexception {param=shown}", "onError shownexception shown com.mirevo.engine.InternalException: shown"),
                FlurryAgent.calls);
    }

    /**
     * The mcc999 qualifier selects resources in which the Flurry key is none and app_class names
     * RecordingHelper.
     */
    @Test
    @Config(qualifiers = "mcc999")
    public void flurryKeyNoneIsRefusedAndTheNamedHelperFollowsTheActivity() {
        // The refusal comes back as the exception that callAsEngine returns instead of throwing.
        assertEquals("Can't instantiate Flurry manager with no key", ((Exception) engine("flurry", "tag")).getMessage());
        // Destroying here records the helper's stop and destroy; the teardown then skips the
        // already destroyed activity.
        controller.pause().stop().destroy();
        assertEquals(List.of("init", "start", "stop", "destroy"), RecordingHelper.calls);
    }

    @Test
    public void noHelperIsMadeWhenAppClassIsNone() {
        // Under the default configuration app_class is none, so create gives null.
        assertNull(AppHelper.create(activity));
    }

    @Test
    public void billingTakesEarlierResultsAndConnectsOnTheGameThread() {
        // A result that arrives before googleIAP makes the manager is kept and passed on once the
        // manager exists. The -1 and 0 in the log are RESULT_OK and RESULT_CANCELED.
        activity.onActivityResult(12, Activity.RESULT_OK, new Intent());
        PhobicGoogleIAPManager billing = (PhobicGoogleIAPManager) engine("googleIAP");
        index("nonActivityResult(12, -1)");
        activity.onActivityResult(13, Activity.RESULT_CANCELED, null);
        index("nonActivityResult(13, 0)");
        // Service callbacks are passed on to the game thread, so their log lines appear only after
        // a settle.
        billing.onServiceConnected(new ComponentName("com.android.vending", "billing"), new Binder());
        Device.settle(activity);
        index("connected(true)");
        billing.onServiceDisconnected(null);
        Device.settle(activity);
        index("disconnected()");
    }

    @Test
    public void absentIntegrationsAreNotLinked() {
        // Each row is a method name followed by its arguments, and the loop copies out the
        // arguments after the name.
        Object[][] calls = {{"facebook", false, false}, {"amazonObserver"}, {"urbanAirship"}, {"tapjoy", "id", "key"},
                {"mopub"}, {"googleAnalytics", "id"}, {"googleGames"}};
        for (Object[] call : calls) {
            Object[] args = new Object[call.length - 1];
            System.arraycopy(call, 1, args, 0, args.length);
            Object result = engine((String) call[0], args);
            // An unlinked library answers with an InternalException ending in "Library not
            // linked", returned rather than thrown; facebookValid answers false instead.
            assertTrue(call[0] + " gave " + result, result instanceof InternalException
                    && ((InternalException) result).getMessage().endsWith("Library not linked"));
        }
        assertEquals(false, engine("facebookValid"));
    }

    /** The game's helper in the test configuration (app_class). */
    public static class RecordingHelper extends AppHelper {
        /**
         * The list is static so it can be read after the activity is gone. The constructor clears
         * it, so it holds only the latest helper's calls.
         */
        static final List<String> calls = new ArrayList<String>();

        public RecordingHelper(AndroidActivity activity) {
            calls.clear();
        }

        @Override public void init() { calls.add("init"); }
        @Override public void start() { calls.add("start"); }
        @Override public void stop() { calls.add("stop"); }
        @Override public void destroy() { calls.add("destroy"); }
    }
}
