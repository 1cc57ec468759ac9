/*
 * An empty final class with no members or behavior.
 */
package com.mirevo.engine.flurry;

public final class FlurryHelper {
}
