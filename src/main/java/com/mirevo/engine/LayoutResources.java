/*
 * Int ids of layout resources, one per constant. Being static final ints, they are inlined into
 * callers at compile time, so changing a value means recompiling the code that uses it.
 */
package com.mirevo.engine;

public final class LayoutResources {
	public static final int bool_pref = 0x7f030000;
	public static final int choice_button = 0x7f030001;
	public static final int dropdown_list = 0x7f030002;
	public static final int edit_dialog = 0x7f030003;
	public static final int float_pref = 0x7f030004;
	public static final int main_view = 0x7f030005;
	public static final int message_dialog = 0x7f030006;
	public static final int pref_category = 0x7f030007;
	public static final int string_pref = 0x7f030008;
	public static final int trigger_pref = 0x7f030009;
	public static final int web_main = 0x7f03000a;
}
