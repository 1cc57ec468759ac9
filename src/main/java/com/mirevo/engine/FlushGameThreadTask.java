package com.mirevo.engine;

/**
 * When run, calls pauseGame on the owning GameThread.
 */
class FlushGameThreadTask implements Runnable {
    final GameThread owner;

    FlushGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.pauseGame();
    }
}
