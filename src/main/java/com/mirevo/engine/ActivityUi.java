package com.mirevo.engine;

import android.app.Activity;
import android.os.Build;
import android.view.MenuItem;

/**
 * Contains methods to deal with version-specific features in Activity.
 */
public class ActivityUi {
  /**
   * Chosen once on first use and then shared by all static calls.
   */
  private static ActivityUiDelegate impl = null;

  /**
   * Shows the action bar if the app is flagged debuggable or the show_actionbar resource is set;
   * hides it on devices with a permanent menu key. Works with Honeycomb and up.
   * @param activity is the activity containing the action bar.
   */
  public static void showActionBar(Activity activity) {
    selectImpl();
    impl.showActionBar(activity);
  }

  /**
   * Turns low-profile mode of the main surface on or off. Works with Ice Cream Sandwich (4.0) and up.
   * @param activity is the activity whose window is changing.
   * @param enabled should be true if you want low-profile mode.
   */
  public static void setFullscreen(Activity activity, boolean enabled) {
    selectImpl();
    impl.setFullscreen(activity, enabled);
  }

  /**
   * Sets the "Show As Action" of a menu item, works with Honeycomb (3.0) and up.
   * @param item is the menu item being updated.
   * @param show is the new setting, e.g. MenuItem.SHOW_AS_ACTION_ALWAYS.
   * @see android.view.MenuItem#setShowAsAction(int)
   */
  public static void setShowAsAction(MenuItem item, int show) {
    selectImpl();
    impl.setShowAsAction(item, show);
  }

  /**
   * Always false below API 11.
   */
  public static boolean isStorageEmulated() {
    selectImpl();
    return impl.isStorageEmulated();
  }

  /**
   * Checked from the highest level down, so each device gets the most specific delegate its
   * SDK_INT allows.
   */
  private static void selectImpl() {
    if (impl == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        impl = new JellyBeanActivityUi();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        impl = new IceCreamSandwichActivityUi();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        impl = new HoneycombActivityUi();
      } else {
        impl = new BaseActivityUi();
      }
    }
  }

  /**
   * Always false below API 14.
   */
  public static boolean hasPermanentMenuKey(Activity activity) {
    selectImpl();
    return impl.hasPermanentMenuKey(activity);
  }
}
