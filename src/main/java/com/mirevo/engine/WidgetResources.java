package com.mirevo.engine;

/**
 * Compile-time constants; a changed value needs their users recompiled.
 */
public final class WidgetResources {
	public static final int button = 0x7f0a0005;
	public static final int checkbox = 0x7f0a0001;
	public static final int dropdowngroup = 0x7f0a0002;
	public static final int seekbar = 0x7f0a0003;
	public static final int text = 0x7f0a0000;
	public static final int textfield = 0x7f0a0004;
}
