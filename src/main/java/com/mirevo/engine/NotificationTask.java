/*
 * Runnable that posts a notification with tags, message and time through the parent's service;
 * time is the delay given to scheduleNotification.
 */
package com.mirevo.engine;

class NotificationTask implements Runnable {
  final EngineHost parent;
  final String[] tags;
  final String message;
  final long time;
  
  NotificationTask(EngineHost parent, String[] tags, String message, long milliseconds) {
    this.parent = parent;
    this.tags = tags;
    this.message = message;
    time = milliseconds;
  }


  @Override
  public void run() {
    parent.notificationService.postNotification(parent.activity, tags, message, time);
  }  
}
