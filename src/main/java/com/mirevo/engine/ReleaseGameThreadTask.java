package com.mirevo.engine;

/**
 * Makes the same call as ResumeGameThreadTask: sleepGame on the owning GameThread.
 */
class ReleaseGameThreadTask implements Runnable {
    final GameThread owner;

    ReleaseGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.sleepGame();
    }
}
