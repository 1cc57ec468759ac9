/*
 * When run, posts its single MainLoopTask, built once and reused, to the game thread, where that
 * task calls scheduleFrame.
 */
package com.mirevo.engine;

class PostMainLoopTask implements Runnable {
    final GameThread owner;
    private MainLoopTask task;

    PostMainLoopTask(GameThread gameThread) {
        this.owner = gameThread;
        this.task = new MainLoopTask(this);
    }

    public void run() {
        this.owner.post(this.task);
    }
}
