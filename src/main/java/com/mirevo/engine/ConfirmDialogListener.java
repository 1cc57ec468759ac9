/*
 * Handles clicks on a confirmation dialog with two buttons. It dismisses dialog 2, then posts an
 * ok or cancel task carrying the stored dialog id to the game thread.
 */
package com.mirevo.engine;

import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {
    final AndroidActivity activity;
    private int dialogId = 0;
    private View okButton = null;
    private View cancelButton = null;

    public ConfirmDialogListener(AndroidActivity activity, int dialogId, View okButton, View cancelButton) {
        this.activity = activity;
        this.dialogId = dialogId;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    public void onClick(View view) {
        // Dismissal happens on every click, even when no id is pending.
        this.activity.dismissDialog(2);
        if(this.dialogId != 0) {
            int id = this.dialogId;
            if(view == this.okButton) {
                this.activity.postToGameThread(new DialogOkTask(this, id));
            } else if(view == this.cancelButton) {
                this.activity.postToGameThread(new DialogCancelTask(this, id));
            }

            // Clearing the id means each id is reported at most once. A click on neither button
            // also clears it without reporting.
            this.dialogId = 0;
        }
    }
}
