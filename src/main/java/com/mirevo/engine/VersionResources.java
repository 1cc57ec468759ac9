/*
 * Holds the gl_version resource id as one int constant.
 */
package com.mirevo.engine;

public final class VersionResources {
	public static final int gl_version = 0x7f070000;
}
