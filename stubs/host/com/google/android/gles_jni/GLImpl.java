package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's GL binding (native code that the host machine lacks). It holds
 * nothing: GLES calls run as no-ops under Robolectric.
 */
public class GLImpl implements GL {
}
