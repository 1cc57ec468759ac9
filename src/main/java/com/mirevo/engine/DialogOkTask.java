/*
 * Runnable, posted to the game thread, that reports an ok click on its dialog id to native code.
 */
package com.mirevo.engine;

class DialogOkTask implements Runnable {
    final ConfirmDialogListener listener;
    final int dialogId;

    DialogOkTask(ConfirmDialogListener listener, int dialogId)
    {
        this.listener = listener;
        this.dialogId = dialogId;
    }

    public void run() {
        PhobicNativeInterface.okClicked(this.dialogId);
    }
}
