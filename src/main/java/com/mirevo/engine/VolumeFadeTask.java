/*
 * Fades the current song's player volume, in the background, from the saved volume to a target in
 * 10 ms steps. The constructor registers the task as the song's fadeTask, and at the end the task
 * clears that field only if no newer task has replaced it. Current-song changes happen under
 * Song.lock, and savedVolume on the fading song is also guarded by its own monitor.
 */
package com.mirevo.engine;

import android.os.AsyncTask;

class VolumeFadeTask extends AsyncTask<Void, Void, Void> {
	private Song song;
	private float targetVolume;
	private float fadeDuration;
	private boolean stopOnZero;
	
	public VolumeFadeTask(Song song, float targetVolume, float fadeDuration, boolean stopOnZero) {
		synchronized (song) {
			song.fadeTask = this;
		}
		this.song = song;
		this.targetVolume = targetVolume;
		this.fadeDuration = fadeDuration;
		this.stopOnZero = stopOnZero;
	}
	
	protected Void doInBackground(Void... params) {
		float startingVolume;
		// Steps are hundredths of a second: 1.5 s gives 150 steps of 10 ms. A duration under 0.01
		// s gives 0 steps, leaving only the final set below.
		int steps = (int)(this.fadeDuration * 100);
		float volumePerLoop;
		float currentVolume;
		
		synchronized(Song.lock) {
			if (Song.current == null) {
				return null;
			}
			
			startingVolume = Song.current.savedVolume;
			volumePerLoop = (Song.current.savedVolume - this.targetVolume) / steps;
			AppLog.appendHistory("Going from " + Song.current.savedVolume + " to " + this.targetVolume + " in " + (steps * 10) + "ms");

			if (Song.current.volume != 0.0 || this.targetVolume != 0.0) {
				Song.current.playChange(true);
			}
		}
		
		try {
			Thread.sleep(200);
			
			// Step the volume towards the target every 10 ms.
			currentVolume = startingVolume;
			for (int i = 0; i < steps; i++) {
				if (isCancelled()) {
					break;
				}
				
				synchronized (Song.lock) {
					if (Song.current == null) break;
					currentVolume -= volumePerLoop;
					Song.current.player.setVolume(currentVolume, currentVolume);
				}
				
				synchronized (this.song) {
					this.song.savedVolume = currentVolume;
				}
				
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			if (!isCancelled() && AppLog.isEnabled()) e.printStackTrace();
		}
		
		synchronized(Song.lock) {
			if (!isCancelled() && Song.current != null) {
				Song.current.savedVolume = this.targetVolume;
				Song.current.player.setVolume(this.targetVolume, this.targetVolume);

				// Playback pauses only on a fade to exactly zero with stopOnZero set, and only
				// while play was requested.
				if (this.targetVolume == 0.0 && this.stopOnZero && Song.current.playRequested) {
					Song.current.playChange(false);
					Song.current.paused = true;
				}
			}
		}
		synchronized (this.song) {
			if (this.song.fadeTask == this) {
				this.song.fadeTask = null;
			}
		}
		return null;
	}
};
