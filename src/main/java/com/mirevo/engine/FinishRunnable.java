/*
 * Finishes the activity reached through the back-press runnable's game thread; BackPressRunnable
 * posts it to the UI thread.
 */
package com.mirevo.engine;

class FinishRunnable implements Runnable {
    final BackPressRunnable backPressRunnable;

    FinishRunnable(BackPressRunnable r) {
        backPressRunnable = r;
    }

    @Override
    public void run() {
        backPressRunnable.gameThread.activity.finish();
    }
}
