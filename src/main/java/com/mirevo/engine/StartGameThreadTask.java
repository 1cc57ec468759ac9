package com.mirevo.engine;

/**
 * Runnable that calls startGame on its GameThread when run.
 */
class StartGameThreadTask implements Runnable {
    final GameThread owner;

    StartGameThreadTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        this.owner.startGame();
    }
}
