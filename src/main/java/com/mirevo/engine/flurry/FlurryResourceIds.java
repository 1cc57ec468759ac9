/*
 * Integer string-resource ids, looked up through getString on the activity.
 * PhobicFlurryManagerImpl reads flurry_id to get its session key.
 */
package com.mirevo.engine.flurry;

/**
 * String resource ids used by the Flurry support code.
 */
public final class FlurryResourceIds {
	public final static int hockeyapp_id = 2131034112;
	public final static int hockeyapp_dev_id = 2131034113;
	public final static int googleanalytics_id = 2131034114;

	public final static int short_app = 2131034115;
	public final static int app_name = 2131034116;
	public final static int app_class = 2131034117;
	public final static int publisher = 2131034118;
	public final static int more_games = 2131034119;
	public final static int question_image = 2131034120;
	public final static int application_abort = 2131034121;
	/**
	 * If this string reads NONE, the PhobicFlurryManagerImpl constructor throws.
	 */
	public final static int flurry_id = 2131034122;
}
