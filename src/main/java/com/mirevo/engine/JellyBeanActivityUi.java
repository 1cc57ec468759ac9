package com.mirevo.engine;

import android.annotation.TargetApi;

/**
 * Adds no overrides; selected at API 16 and up and behaves as the API 14 delegate.
 */
@TargetApi(16)
class JellyBeanActivityUi extends IceCreamSandwichActivityUi {
}
