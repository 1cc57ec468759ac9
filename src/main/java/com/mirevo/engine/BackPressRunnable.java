/*
 * Lets native code handle a back press first; when there is no native interface, or backPressed
 * returns false, the activity is finished by a FinishRunnable posted to the UI thread.
 */
package com.mirevo.engine;

class BackPressRunnable implements Runnable {
    final GameThread gameThread;

    BackPressRunnable(GameThread t) {
        gameThread = t;
    }

    @Override
    public void run() {
        if ((gameThread.activity.nativeInterface == null)
                || !gameThread.activity.nativeInterface.backPressed()) {
            gameThread.activity.runOnUiThread(new FinishRunnable(this));
        }
    }
}
