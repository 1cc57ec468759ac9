/*
 * Callbacks a listener receives as an AndroidActivity is created, resumed, paused and destroyed.
 */
package com.mirevo.engine;

public interface ActivityLifecycleListener {
    void onCreate(AndroidActivity activity);

    void onResume(AndroidActivity activity);

    void onPause(AndroidActivity activity);

    void onDestroy(AndroidActivity activity);
}
