/*
 * Wraps a GameThread sleep so that it can be posted and run later.
 */
package com.mirevo.engine;

/**
 * When run, calls sleepGame on the owning GameThread.
 */
class SleepGameTask implements Runnable {
    final GameThread owner;

    SleepGameTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.sleepGame();
    }
}
