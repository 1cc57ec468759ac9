/*
 * Int ids for setting resources, one constant each, inlined into callers at compile time.
 */
package com.mirevo.engine;

public final class SettingResources {
	public static final int mdotm_install = 0x7f060000;
	public static final int report_exceptions = 0x7f060001;
	public static final int show_actionbar = 0x7f060002;
	public static final int use_accelerometer = 0x7f060003;
	public static final int use_rotation = 0x7f060004;
}
