/*
 * Button handler for a platform dialog that dismisses dialog 3 whichever button was pressed.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AndroidActivity activity;

    DismissDialogListener(AndroidActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.dismissDialog(3);
    }
}
