/*
 * Fallback for platforms below Honeycomb and the root of the subclass chain: every operation does
 * nothing and both queries return false.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.view.MenuItem;

class BaseActivityUi extends ActivityUiDelegate {
  @Override public void showActionBar(Activity activity) { }
  @Override public void setFullscreen(Activity activity, boolean enabled) { }
  @Override public void setShowAsAction(MenuItem item, int show) { }
  @Override public boolean isStorageEmulated() { return false; }
  @Override public boolean hasPermanentMenuKey(Activity activity) { return false; }
}
