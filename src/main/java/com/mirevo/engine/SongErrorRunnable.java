/*
 * Reports a song error, passing the song's own handle and path.
 */
package com.mirevo.engine;

class SongErrorRunnable implements Runnable {
	final Song song;
	
	SongErrorRunnable(Song song) {
		this.song = song;
	}
	
	public void run() {
		this.song.songError(this.song.handle, this.song.path);
	}
}
