/*
 * Saves the current song's native state into the activity bundle under "song", and later restores
 * it by posting those bytes to the game thread.
 */
package com.mirevo.engine;

import android.os.Bundle;

class SongStateListener implements ActivityStateListener {

	@Override
	public void onSaveState(AndroidActivity activity, Bundle savedInstanceState) {
		synchronized (Song.lock) {
			AppLog.appendHistory("Saving Song State");
			// With no current song nothing is stored, so a later restore reads null and skips.
			if (Song.current != null) {
				savedInstanceState.putByteArray("song", Song.nativeSaveState(Song.current.handle));
			}
		}
	}

	@Override
	public void onRestoreState(AndroidActivity activity, Bundle savedInstanceState) {
		synchronized (Song.lock) {
			AppLog.appendHistory("Restoring Song State");
			byte[] state = savedInstanceState.getByteArray("song");
			if (state != null) {
				// The native restore runs later on the game thread, outside this lock.
				activity.postToGameThread(new RestoreStateRunnable(this, state));
			}
		}		
	}
	
}
