/*
 * Tears down the engine. It stops native code if it was started, destroys the native interface,
 * releases the engine host's EGL and nulls both references. If an InternalException is thrown,
 * both references are still nulled.
 */
package com.mirevo.engine;

class ShutdownEngineTask implements Runnable {
    final GameThread owner;

    ShutdownEngineTask(GameThread gameThread) {
        this.owner = gameThread;
    }

    public void run() {
        try {
            if (this.owner.activity.nativeInterface != null) {
                if (this.owner.activity.nativeStarted) {
                    this.owner.activity.nativeInterface.stop();
                }

                this.owner.activity.nativeInterface.destroy();
            }

            this.owner.activity.nativeInterface = null;
            if (this.owner.activity.engineHost != null) {
                this.owner.activity.engineHost.releaseEgl();
            }

            this.owner.activity.engineHost = null;
        } catch (InternalException e) {
            this.owner.activity.nativeInterface = null;
            this.owner.activity.engineHost = null;
            // After the crash handler has cleared ownsGameThread, a failing shutdown posts a quit
            // instead of showing a second error.
            if (this.owner.activity.ownsGameThread) {
                this.owner.activity.showException(e);
            } else {
                this.owner.postQuit();
            }
        }

    }
}
