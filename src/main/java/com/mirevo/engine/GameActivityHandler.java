/*
 * Routes quit, touch and accelerometer messages, chosen by their what code, to the game thread.
 * The activity and game thread are held only weakly, so the handler keeps neither alive. An
 * InternalException raised while handling is shown through the activity, or only logged if the
 * activity is gone.
 */
package com.mirevo.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

class GameActivityHandler extends Handler {
    private WeakReference<AndroidActivity> activityRef;
    private WeakReference<GameThread> gameThreadRef;

    public GameActivityHandler(AndroidActivity activity, GameThread gameThread) {
        this.activityRef = new WeakReference<AndroidActivity>(activity);
        this.gameThreadRef = new WeakReference<GameThread>(gameThread);
    }

    public void handleMessage(Message message) {
        try {
            GameThread gameThread = this.gameThreadRef.get();
            if(gameThread == null) {
                // A collected game thread is turned into an InternalException, so it reaches the
                // same error path as a failed dispatch.
                throw new InternalException("GameThread died unexpectedly in Handler");
            }

            // Codes other than the three below are ignored.
            switch(message.what) {
                case 120398:
                    // Marks the game thread finished and stops the looper of the thread running
                    // this handler, which ends its message loop.
                    gameThread.finished = true;
                    Looper.myLooper().quit();
                    break;
                case 120399:
                    gameThread.dispatchTouch((MotionEvent)message.obj);
                    break;
                case 120400:
                    gameThread.dispatchAccel((float[])message.obj);
            }
        } catch (InternalException e) {
            AndroidActivity activity = this.activityRef.get();
            if(activity == null) {
                AppLog.logError("Activity died unexpectedly in Handler");
            } else {
                activity.showException(e);
            }
        }

    }
}
