/*
 * Handles a new drawing surface. It marks the surface available, creates the engine host and
 * native interface on first use and checks external storage, then hands the holder to the host.
 * After that it posts every queued pending action to the game thread's handler and empties the
 * queue. The availability flag and the pending list are changed under the game thread's monitor.
 */
package com.mirevo.engine;

import android.view.SurfaceHolder;

class SurfaceCreatedRunnable implements Runnable {
    final GameThread gameThread;
    final SurfaceHolder holder;

    SurfaceCreatedRunnable(GameThread t, SurfaceHolder h) {
        gameThread = t;
        holder = h;
    }

    @Override
    public void run() {
        synchronized (gameThread) {
            gameThread.activity.surfaceAvailable = true;
        }

        if (gameThread.activity.nativeInterface == null) {
            if (gameThread.activity.engineHost == null) {
                gameThread.activity.engineHost = new EngineHost(gameThread.activity, gameThread.activity.publisher, gameThread.activity.shortAppName, gameThread.activity.getResources().getStringArray(ArrayResources.extensions));
            }

            gameThread.activity.nativeInterface = gameThread.activity.engineHost.getNativeInterface();
            gameThread.checkExternalStorage();
        }

        gameThread.activity.engineHost.setSurface(holder);

        synchronized (gameThread) {


            // Queued actions are posted only after the host has the surface, and the list is
            // cleared in the same block so none is posted twice.
            for (Runnable runnable : gameThread.pendingActions) {
                gameThread.handler.post(runnable);
            }

            gameThread.pendingActions.clear();
        }
    }
}
