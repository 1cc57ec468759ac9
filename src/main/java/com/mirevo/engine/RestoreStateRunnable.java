/*
 * Hands saved song bytes to the native restore on the game thread.
 */
package com.mirevo.engine;

class RestoreStateRunnable implements Runnable {
	final SongStateListener owner;
	final byte[] state;
	
	RestoreStateRunnable(SongStateListener owner, byte[] state) {
		this.owner = owner;
		this.state = state;
	}
	
	public void run() {
		// Song.lock keeps this from overlapping the save and fade code that also holds it.
		synchronized (Song.lock) {
			Song.nativeRestoreState(this.state);
		}
	}
	
}
