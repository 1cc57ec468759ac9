/*
 * Tests start from a reset engine log and a launched game with a 640 by 360 surface and window
 * focus. They call native-interface methods on the game thread through callAsEngine and check the
 * engine's log with index, inOrder and count.
 */
package com.mirevo.engine;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Device;
import standin.Engine;

/** A game started on a surface and focused, ended after each test; and reading the engine's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<AndroidActivity> controller;
    AndroidActivity activity;

    @Before
    public void play() {
        Engine.reset();
        controller = Device.launch();
        activity = controller.get();
        Device.showSurface(activity, 640, 360);
        controller.windowFocusChanged(true);
        Device.settle(activity);
    }

    @After
    public void destroy() {
        // Skipped when a test has already destroyed the activity itself.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    static int index(String line) {
        return index(line, 0);
    }

    /**
     * Returns the first log line at or after from that starts with the prefix. A miss fails the
     * test and prints the whole log, so the -1 is never reached.
     */
    static int index(String line, int from) {
        List<String> lines = Engine.lines();
        for (int i = from; i < lines.size(); i++)
            if (lines.get(i).startsWith(line))
                return i;
        fail(line + " not in the engine's log:\n" + Engine.text());
        return -1;
    }

    static void inOrder(String... lines) {
        // Each search starts just past the previous match, so the prefixes must appear in this
        // order: for the log [b, a, b], inOrder(a, b) finds a at 1 and then b at 2.
        int last = -1;
        for (String line : lines)
            last = index(line, last + 1);
    }

    /** Calls a method of the native interface on the game thread, as the engine does. */
    static Object callAsEngine(AndroidActivity activity, String name, Object... args) {
        Object[] result = new Object[1];
        onGameThread(activity, () -> {
            try {
                // Matched by name only, so every overload with that name is invoked and the last
                // result wins.
                for (Method method : PhobicNativeInterface.class.getDeclaredMethods()) {
                    if (method.getName().equals(name)) {
                        method.setAccessible(true);
                        result[0] = method.invoke(activity.nativeInterface, args);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // An exception thrown by the method is returned, not rethrown, so tests can assert
                // on it.
                result[0] = e.getCause();
            }
        });
        return result[0];
    }

    /**
     * Runs the call on the game thread and waits for it and for what it posts there, running the
     * UI thread meanwhile.
     */
    static void onGameThread(AndroidActivity activity, Runnable call) {
        activity.postToGameThread(call);
        Device.settle(activity);
        Device.settle(activity);
    }

    static int count(String line) {
        int n = 0;
        for (String l : Engine.lines())
            if (l.startsWith(line))
                n++;
        return n;
    }

}
