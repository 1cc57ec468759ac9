/*
 * Int ids of views, one constant each, used by callers as view ids and inlined into them at
 * compile time.
 */
package com.mirevo.engine;

public final class ViewResources {
	public static final int debug_button = 0x7f0c0005;
	public static final int main_surface = 0x7f0c0001;
	public static final int main_view = 0x7f0c0000;
	public static final int pref_list = 0x7f0c0003;
	public static final int pref_view = 0x7f0c0002;
	public static final int webview = 0x7f0c0004;
}
