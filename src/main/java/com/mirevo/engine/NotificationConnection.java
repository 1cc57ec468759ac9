/*
 * Hands the bound NotificationService to EngineHost, then runs in FIFO order, under the queue
 * lock, every task queued while unbound; on disconnect it clears the service so new requests queue
 * again.
 */
package com.mirevo.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class NotificationConnection implements ServiceConnection {
  final EngineHost parent;

  NotificationConnection(EngineHost parent) {
    this.parent = parent;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    // Keep the bound service and run every task queued while it was not yet available.
    AppLog.appendHistory("Nimbus Notification service connected");
    // Assumes the binder is a NotificationBinder; the service is stored before draining so the
    // queued tasks can use it.
    parent.notificationService = ((NotificationBinder) service).getService();
    synchronized(parent.pendingTasks) {
      Runnable task;
      while((task = (Runnable) parent.pendingTasks.poll()) != null) {
        task.run();
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    AppLog.appendHistory("Nimbus Notification service disconnected");
    parent.notificationService = null;
  }
}
