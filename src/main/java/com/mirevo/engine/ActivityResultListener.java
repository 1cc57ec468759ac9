/*
 * Callback that receives an activity's request code, result code and returned intent.
 */
package com.mirevo.engine;

import android.content.Intent;

public interface ActivityResultListener {
    boolean onActivityResult(AndroidActivity activity, int requestCode, int resultCode, Intent data);
}
