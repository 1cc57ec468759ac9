/*
 * Runnable that cancels the notification with tag; parent's notificationService must be non-null
 * when it runs.
 */
package com.mirevo.engine;

class CancelNotificationTask implements Runnable {
  final EngineHost parent;
  final String tag;
  
  CancelNotificationTask(EngineHost parent, String tag) {
    this.parent = parent;
    this.tag = tag;
  }

  @Override
  public void run() {
    parent.notificationService.cancelNotification(tag);
  }
}
