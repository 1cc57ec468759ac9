/*
 * Runnable that calls scheduleFrame on the game thread, reached through its PostMainLoopTask.
 */
package com.mirevo.engine;

class MainLoopTask implements Runnable {
    final PostMainLoopTask owner;

    MainLoopTask(PostMainLoopTask postTask) {
        this.owner = postTask;
    }

    public void run() {
        this.owner.owner.scheduleFrame();
    }
}
