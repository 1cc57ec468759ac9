package com.mirevo.engine;

/**
 * When run, passes the captured enabled flag to handleFocus.
 */
class SetEnabledTask implements Runnable {
    final GameThread owner;
    final boolean enabled;

    SetEnabledTask(final GameThread gameThread, final boolean enabled) {
        this.owner = gameThread;
        this.enabled = enabled;
    }

    public void run() {
        this.owner.handleFocus(this.enabled);
    }
}
