/*
 * Runnable, posted to the game thread, that reports a cancel click on its dialog id to native
 * code.
 */
package com.mirevo.engine;

class DialogCancelTask implements Runnable {
    final ConfirmDialogListener listener;
    final int dialogId;

    DialogCancelTask(ConfirmDialogListener listener, int dialogId) {
        this.listener = listener;
        this.dialogId = dialogId;
    }

    public void run() {
        PhobicNativeInterface.cancelClicked(this.dialogId);
    }
}
