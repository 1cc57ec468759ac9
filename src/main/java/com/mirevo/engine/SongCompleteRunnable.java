/*
 * Reports that the song finished, passing the song's own handle and path.
 */
package com.mirevo.engine;

class SongCompleteRunnable implements Runnable {
	final Song song;
	
	SongCompleteRunnable(Song song) {
		this.song = song;
	}
	
	public void run() {
		this.song.songComplete(this.song.handle, this.song.path);
	}
}
