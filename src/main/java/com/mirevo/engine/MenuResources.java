/*
 * Int ids for the debug_menu and release_menu menu resources.
 */
package com.mirevo.engine;

public final class MenuResources {
	public static final int debug_menu = 0x7f090000;
	public static final int release_menu = 0x7f090001;
}
