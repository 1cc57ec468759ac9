/*
 * Passes new surface dimensions to the native interface, together with a rate of densityDpi ×
 * 2.54, e.g. 160 dpi gives 406.4; nothing is sent while the native interface is null.
 */
package com.mirevo.engine;

class SurfaceChangedRunnable implements Runnable {
    final GameThread gameThread;
    final int width;
    final int height;

    SurfaceChangedRunnable(GameThread t, int w, int h) {
        gameThread = t;
        width = w;
        height = h;
    }

    @Override
    public void run() {
        if (gameThread.activity.nativeInterface != null) {
            float rate = gameThread.activity.getResources().getDisplayMetrics().densityDpi * 2.54F;
            gameThread.activity.nativeInterface.surfaceChanged(width, height, rate);
        }
    }
}
