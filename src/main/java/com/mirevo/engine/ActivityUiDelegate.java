/*
 * Abstract contract for the platform-specific activity helpers; ActivityUi picks one subclass by
 * SDK level on first use and forwards each call to it.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.view.MenuItem;

abstract class ActivityUiDelegate {
  public abstract void showActionBar(Activity activity);
  public abstract void setFullscreen(Activity activity, boolean enabled);
  public abstract void setShowAsAction(MenuItem item, int show);
  public abstract boolean isStorageEmulated();
  public abstract boolean hasPermanentMenuKey(Activity activity);
}
