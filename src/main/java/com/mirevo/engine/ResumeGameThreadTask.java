package com.mirevo.engine;

/**
 * When run, calls sleepGame on the owning GameThread.
 */
class ResumeGameThreadTask implements Runnable {
    final GameThread owner;

    ResumeGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.sleepGame();
    }
}
