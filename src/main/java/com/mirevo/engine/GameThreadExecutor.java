/*
 * Adapts the game thread to Executor, so code that takes an Executor runs its tasks by posting
 * them to that thread.
 */
package com.mirevo.engine;

import java.util.concurrent.Executor;

class GameThreadExecutor implements Executor {
    final GameThread owner;

    GameThreadExecutor(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void execute(Runnable runnable) {
        this.owner.post(runnable);
    }
}
