/*
 * Int ids of drawable resources, one compile-time constant each, inlined into callers.
 */
package com.mirevo.engine;

public final class DrawableResources {
	public static final int exception = 0x7f020000;
	public static final int exception_small = 0x7f020001;
	public static final int icon = 0x7f020002;
	public static final int loading_screen = 0x7f020003;
}
