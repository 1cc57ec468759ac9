/*
 * Runnable that cancels every notification through the parent's bound notification service.
 */
package com.mirevo.engine;

class ClearNotificationsTask implements Runnable {
  final EngineHost parent;
  
  ClearNotificationsTask(EngineHost parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.notificationService.cancelAll();
  }
}
