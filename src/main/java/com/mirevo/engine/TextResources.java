/*
 * Holds a single int id named text for resource lookups.
 */
package com.mirevo.engine;

public final class TextResources {
	public static final int text = 0x7f0b0000;
}
