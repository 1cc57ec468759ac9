/*
 * Drives Song playback, asset lookup and local notifications through the native interface on the
 * game thread, then checks Robolectric's MediaPlayer and notification shadows and the engine log.
 * Song.current names the song holding the player, and a running fade is the AsyncTask in fadeTask,
 * so many checks wait with Device.until for these to change.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Device;
import standin.Engine;

/** Jobs 10, 11 and 12: music, assets and local notifications. */
public class MediaTest extends GameTest {

    Song song(long id, String path) {
        // newSong only makes the object; nothing is opened until loadChange(true), as the tests
        // below show.
        return (Song) callAsEngine(activity, "newSong", id, path);
    }

    void onGameThread(Runnable call) {
        onGameThread(activity, call);
    }

    Song playing(long id, String path) {
        Song song = song(id, path);
        // Play is requested before load, and loading completes later, so the helper waits until
        // the song becomes Song.current.
        onGameThread(() -> {
            song.playChange(true);
            song.loadChange(true);
        });
        Device.until(() -> Song.current == song);
        return song;
    }

    @Test
    public void songFromAnAssetPlaysSeeksLoopsAndCompletes() {
        Song song = playing(3, "music/theme.ogg");
        ShadowMediaPlayer player = shadowOf(song.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(3.0f, song.getLength(), 0);
        onGameThread(() -> {
            song.setPosition(1.5f);
            song.repeatChange(true);
            song.volumeChange(0.5f);
        });
        assertEquals(1.5f, song.getPosition(), 0);
        assertTrue(song.player.isLooping());
        assertEquals(0.5f, player.getLeftVolume(), 0);
        onGameThread(() -> song.playChange(false));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // Completion logs songComplete with the song's id and path and clears Song.current.
        player.invokeCompletionListener();
        Device.settle(activity);
        index("songComplete(3, music/theme.ogg)");
        assertNull(Song.current);
    }

    @Test
    public void songsThatFailReportAnError() {
        Song missing = song(4, "/no/such/song.ogg");
        // A path that cannot be opened reports songError at load time.
        onGameThread(() -> missing.loadChange(true));
        index("songError(4, /no/such/song.ogg)");
        Song broken = playing(5, "music/theme.ogg");
        // A player error reports songError and produces no songComplete.
        shadowOf(broken.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Device.settle(activity);
        index("songError(5, music/theme.ogg)");
        assertEquals(0, count("songComplete"));
    }

    @Test
    public void lengthAndPositionAreUnknownUnlessCurrent() {
        Song waiting = song(6, "music/theme.ogg");
        // A song that is not Song.current answers -1 for both length and position.
        assertEquals(-1f, waiting.getLength(), 0);
        assertEquals(-1f, waiting.getPosition(), 0);
    }

    @Test
    public void newSongWithTheSamePathTakesOverThePlayer() {
        Song first = playing(7, "music/theme.ogg");
        MediaPlayer player = first.player;
        Song second = song(8, "music/theme.ogg");
        // Loading a second song with the same path moves the existing MediaPlayer to it instead of
        // opening another. The first song's player becomes null and the length carries over.
        onGameThread(() -> second.loadChange(true));
        assertSame(player, second.player);
        assertNull(first.player);
        assertSame(second, Song.current);
        assertEquals(3.0f, second.getLength(), 0);
    }

    @Test
    public void sleepFadesOutAndPausesWakeFadesBackIn() {
        Song song = playing(9, "music/theme.ogg");
        controller.pause();
        // Pausing the activity fades the volume to 0 and then pauses the player; fadeTask returns
        // to null when a fade ends.
        Device.until(() -> song.paused && song.fadeTask == null);
        assertEquals(0f, shadowOf(song.player).getLeftVolume(), 0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(song.player).getState());
        controller.resume();
        controller.windowFocusChanged(true);
        // Resume plus window focus fades back in to the saved volume of 1 and restarts the player.
        Device.until(() -> song.savedVolume == 1f && song.fadeTask == null);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(song.player).getState());
    }

    @Test
    public void aNewFadeCancelsTheRunningOne() {
        Song song = playing(10, "music/theme.ogg");
        Song.fadeOut(1, true);
        AsyncTask out = song.fadeTask;
        // Starting fadeIn cancels the running fadeOut task, so the song ends neither paused nor
        // silent.
        Song.fadeIn(1);
        assertTrue(out.isCancelled());
        Device.until(() -> song.fadeTask == null);
        assertEquals(1f, song.savedVolume, 0);
        assertFalse(song.paused);
    }

    @Test
    public void assetsResolveDotsAndAnySuffixesInOrderAndCacheLookups() throws Exception {
        EngineHost host = activity.engineHost;
        // The "." and ".." segments are resolved before lookup, and the ".any" suffix tries
        // concrete suffixes in turn. tex.any opens the jpg and both.any opens the png; each file's
        // bytes read as its suffix.
        InputStream tex = (InputStream) callAsEngine(activity, "resourceStream", "music/../textures/tex.any");
        assertEquals("jpg", new String(tex.readAllBytes()));
        assertEquals("png", new String(host.openAsset("textures/./both.any").readAllBytes()));
        assertTrue(host.assetExists("textures/both.any"));
        assertFalse(host.assetExists("textures/none.any"));
        Field field = EngineHost.class.getDeclaredField("assetExistsCache");
        field.setAccessible(true);
        // Existence checks are cached per concrete path in the private assetExistsCache, and
        // misses are cached too, as none.png is cached false.
        Map cache = (Map) field.get(host);
        assertEquals(Boolean.FALSE, cache.get("textures/none.png"));
        assertEquals(Boolean.TRUE, cache.get("textures/both.png"));
    }

    NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationReachesTheRunningGameAfterItsDelay() {
        Device.notificationService();
        callAsEngine(activity, "scheduleNotification", new String[] {"daily"}, "Come back", 60000L);
        // With a 60000 ms delay, nothing arrives after 59 s. After 61 s the engine gets
        // receivedNotification with the tags and message, and nothing goes to the system while the
        // game runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Device.settle(activity);
        assertEquals(0, count("receivedNotification"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.settle(activity);
        index("receivedNotification([daily], Come back)");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationGoesToTheSystemWhenTheGameIsNotRunning() {
        Device.notificationService();
        callAsEngine(activity, "scheduleNotification", new String[] {"daily"}, "Energy full", 1000L);
        // Once the activity is paused, the due notification goes to the NotificationManager
        // instead. It carries the app icon, a fixed title, the message as text and a tap intent
        // that opens AndroidActivity.
        controller.pause();
        Device.settle(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(DrawableResources.icon, posted.icon);
        assertEquals("Mirevo Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Energy full", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AndroidActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancellingOneTagCancelsTheTaskUnderEveryTag() {
        NotificationService service = Device.notificationService();
        callAsEngine(activity, "scheduleNotification", new String[] {"a", "b"}, "Twice filed", 1000L);
        callAsEngine(activity, "scheduleNotification", new String[] {"c"}, "Other", 1000L);
        Device.settle(activity);
        // A notification filed under several tags is one task, so cancelling tag a also empties b.
        // cancelAllNotifications then removes c, and nothing is delivered after the delay.
        callAsEngine(activity, "cancelNotification", "a");
        assertTrue(service.getNotifications("b").isEmpty());
        callAsEngine(activity, "cancelAllNotifications");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Device.settle(activity);
        assertEquals(0, count("receivedNotification"));
    }

    @Test
    public void serviceStopsItselfWhenIdleAndUnbound() {
        NotificationService service = Device.notificationService();
        service.postNotification(activity, new String[] {"t"}, "m", 1000L);
        service.onUnbind(new android.content.Intent(activity, NotificationService.class));
        // Unbinding alone does not stop the service while a notification is pending; cancelling
        // the last one makes it stop itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.cancelNotification("t");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
