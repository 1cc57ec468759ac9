package com.mirevo.engine;

class SongErrorDispatcher implements Runnable {
	final Song song;
	
	SongErrorDispatcher(Song song) {
		this.song = song;
	}
	
	public void run() {
		// Same call as SongErrorRunnable; handle and path are read at run time.
		this.song.songError(this.song.handle, this.song.path);
	}
}
