package com.mirevo.engine;

/**
 * Runs only once notificationService is set: EngineHost calls it directly when bound, otherwise
 * after onServiceConnected.
 */
class NotificationTask implements Runnable {
  final EngineHost parent;
  final String[] assets;
  final String message;
  final long time;
  
  NotificationTask(EngineHost parent, String[] assetNames, String givenMessage, long milliseconds) {
    this.parent = parent;
    assets = assetNames;
    message = givenMessage;
    time = milliseconds;
  }


  @Override
  public void run() {
    parent.notificationService.postNotification(parent.activity, assets, message, time);
  }  
}
