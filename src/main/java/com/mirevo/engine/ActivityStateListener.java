/*
 * Callbacks that let a listener write to and read from the activity's saved-state Bundle.
 */
package com.mirevo.engine;

import android.os.Bundle;

public interface ActivityStateListener {
    void onSaveState(AndroidActivity activity, Bundle state);

    void onRestoreState(AndroidActivity activity, Bundle state);
}
