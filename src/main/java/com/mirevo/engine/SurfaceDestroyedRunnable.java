/*
 * Marks the surface unavailable under the game thread's monitor, then tells the engine host, if
 * one exists, to destroy its surface.
 */
package com.mirevo.engine;

class SurfaceDestroyedRunnable implements Runnable {
    final GameThread gameThread;

    SurfaceDestroyedRunnable(GameThread t) {
        gameThread = t;
    }

    @Override
    public void run() {
        synchronized (gameThread) {
            gameThread.activity.surfaceAvailable = false;
        }

        if (gameThread.activity.engineHost != null) {
            gameThread.activity.engineHost.destroySurface();
        }
    }
}
