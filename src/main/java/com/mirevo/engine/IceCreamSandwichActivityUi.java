/*
 * Ice Cream Sandwich helpers: with a permanent menu key the action bar is hidden whatever the
 * flags, otherwise the Honeycomb rule applies; fullscreen toggles low-profile system UI on the
 * main_surface view, and hasPermanentMenuKey asks ViewConfiguration.
 */
package com.mirevo.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class IceCreamSandwichActivityUi extends HoneycombActivityUi {
  @Override public void showActionBar(Activity activity) {
    if (ViewConfiguration.get(activity).hasPermanentMenuKey()) {
      if (activity.getActionBar() != null) {
        activity.getActionBar().hide();
      }
    } else {
      super.showActionBar(activity);
    }
  }
  
  @Override public void setFullscreen(Activity activity, boolean enabled) {
    // main_surface must exist in the activity's current layout, or findViewById returns null here.
    activity.findViewById(ViewResources.main_surface).setSystemUiVisibility(enabled ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
  }
  
  @Override public boolean hasPermanentMenuKey(Activity activity) {
    return ViewConfiguration.get(activity).hasPermanentMenuKey();
  }
}
