/*
 * Adds nothing; Jelly Bean and later get the Ice Cream Sandwich behaviour unchanged.
 */
package com.mirevo.engine;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanActivityUi extends IceCreamSandwichActivityUi {
}
