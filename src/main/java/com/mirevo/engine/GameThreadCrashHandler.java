/*
 * Handles uncaught exceptions for a game thread. An InternalException is shown through the
 * activity, and if an engine host exists the game is paused and a shutdown posted. Any other
 * throwable is printed, reported if it is an Exception, and passed to the thread's saved default
 * handler.
 */
package com.mirevo.engine;

import com.mirevo.CrashReporter;

class GameThreadCrashHandler implements Thread.UncaughtExceptionHandler {
    final GameThread owner;

    GameThreadCrashHandler(final GameThread gameThread) {
        this.owner = gameThread;
    }

    public void uncaughtException(final Thread thread, final Throwable throwable) {
        // The flag is cleared first, so a shutdown task posted below sees that the activity no
        // longer owns the thread.
        this.owner.activity.ownsGameThread = false;
        if(throwable instanceof InternalException) {
            this.owner.activity.showException((InternalException)throwable);
            // The pause followed by a posted shutdown happens only while an engine host exists.
            if(this.owner.activity.engineHost != null) {
                this.owner.pauseGame();
                this.owner.postShutdown();
            }

        } else {
            throwable.printStackTrace();
            if(throwable instanceof Exception) {
                CrashReporter.report((Exception)throwable, this.owner.activity.errorReporter);
            }

            this.owner.defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
