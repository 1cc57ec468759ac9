package com.mirevo.engine;

/**
 * When run, calls wakeGame on the owning GameThread.
 */
class StopGameThreadTask implements Runnable {
    final GameThread owner;

    StopGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.wakeGame();
    }
}
