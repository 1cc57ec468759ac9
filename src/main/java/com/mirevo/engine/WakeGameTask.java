/*
 * Wraps a GameThread wake so that it can be posted and run later.
 */
package com.mirevo.engine;

/**
 * When run, calls wakeGame on the owning GameThread.
 */
class WakeGameTask implements Runnable {
    final GameThread owner;

    WakeGameTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.wakeGame();
    }
}
