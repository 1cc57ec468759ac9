package com.mirevo.engine;

/**
 * ExceptionDialogRunnable reaches listeners through weak references, so callers must keep a strong
 * reference themselves.
 */
public interface ExceptionListener {
    /**
     * Called when an exception is shown.
     * @param activity The AndroidActivity showing the exception.
     * @param tag Tag to identify the caller.
     * @param message The exception message.
     * @param throwable The exception.
     */
    public void onExceptionShown(AndroidActivity activity, String tag, String message, Throwable throwable);
}
