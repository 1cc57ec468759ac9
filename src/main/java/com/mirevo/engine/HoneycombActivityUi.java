/*
 * Honeycomb-level helpers: shows the action bar only when the show_actionbar resource is true or
 * the app is debuggable, forwards show-as-action to MenuItem and asks Environment whether external
 * storage is emulated; fullscreen and the menu-key query keep the base no-op behaviour.
 */
package com.mirevo.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombActivityUi extends BaseActivityUi {
  @Override public void showActionBar(Activity activity) {
    if (activity.getResources().getBoolean(SettingResources.show_actionbar) ||
        ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
      if (activity.getActionBar() != null) {
        activity.getActionBar().show();
      }
    }
  }
  @Override public void setShowAsAction(MenuItem item, int show) {
    item.setShowAsAction(show);
  }
  @Override public boolean isStorageEmulated() {
    return Environment.isExternalStorageEmulated();
  }
}
