package com.mirevo.engine;

/**
 * When run, calls wakeGame on the owning GameThread, as StopGameThreadTask does.
 */
class PauseGameThreadTask implements Runnable {
    final GameThread owner;

    PauseGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.wakeGame();
    }
}
