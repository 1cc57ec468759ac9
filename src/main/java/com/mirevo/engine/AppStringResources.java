/*
 * Holds int ids for string entries. ExceptionDialogRunnable picks hockeyapp_dev_id or hockeyapp_id
 * based on activity.isDebuggable(), passes it to getString, and skips crash reporting when that
 * string is "NONE".
 */
package com.mirevo.engine;

public final class AppStringResources {
	public static final int app_class = 0x7f050005;
	public static final int app_name = 0x7f050004;
	public static final int application_abort = 0x7f050009;
	public static final int googleanalytics_id = 0x7f050002;
	public static final int hockeyapp_dev_id = 0x7f050001;
	public static final int hockeyapp_id = 0x7f050000;
	public static final int more_games = 0x7f050007;
	public static final int publisher = 0x7f050006;
	public static final int question_image = 0x7f050008;
	public static final int short_app = 0x7f050003;
}
