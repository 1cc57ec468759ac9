/*
 * Runs the wrapped runnable and then notifies on it, even if it threw, so a thread waiting on that
 * runnable's monitor is woken.
 */
package com.mirevo.engine;

class WaitableRunnable implements Runnable {
    final AndroidActivity activity;
    final Runnable runnable;
    
    WaitableRunnable(AndroidActivity a, Runnable r) {
        activity = a;
        runnable = r;
    }
    
    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            synchronized (runnable) {
                runnable.notify();
            }
        }
    }
}
