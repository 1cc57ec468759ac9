/*
 * Wraps a focus change in a Runnable so that GameThread.handleFocus receives it on whichever
 * thread runs the task.
 */
package com.mirevo.engine;

/**
 * When run, passes the captured focus to handleFocus.
 */
class FocusChangeTask implements Runnable {
    final GameThread owner;
    final boolean hasFocus;

    FocusChangeTask(final GameThread gameThread, final boolean hasFocus) {
        this.owner = gameThread;
        this.hasFocus = hasFocus;
    }

    public void run() {
        this.owner.handleFocus(this.hasFocus);
    }
}
