/*
 * Holds one activity result's request code, result code and returned intent.
 */
package com.mirevo.engine;

import android.content.Intent;

class ActivityResultData {
    final AndroidActivity activity;
    int requestCode;
    int resultCode;
    Intent data;

    ActivityResultData(AndroidActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        // A null intent leaves data null; otherwise a clone is stored, so later changes to the
        // caller's intent do not reach it.
        if(data != null) {
            this.data = (Intent)data.clone();
        }

    }
}
