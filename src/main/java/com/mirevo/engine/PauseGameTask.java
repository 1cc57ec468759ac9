/*
 * Wraps a GameThread pause so that it can be posted and run later.
 */
package com.mirevo.engine;

/**
 * When run, calls pauseGame on the owning GameThread.
 */
class PauseGameTask implements Runnable {
    final GameThread owner;

    PauseGameTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.pauseGame();
    }
}
