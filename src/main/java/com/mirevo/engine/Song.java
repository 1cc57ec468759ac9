/*
 * Plays music through MediaPlayer with a single current song, tracked in static fields guarded by
 * Song.lock, while preparing marks the song whose prepare is in progress. Callers drive a song
 * with loadChange to prepare or release it, and with playChange, volumeChange, repeatChange and
 * setPosition. Those settings are stored on the instance and applied to the player right away only
 * when the song is current and prepared; otherwise onPrepared applies them. Completion and errors
 * are reported to native code by runnables posted to the game thread. A new instance with the same
 * path as the current song takes over its MediaPlayer instead of loading again.
 */
package com.mirevo.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

public class Song implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Created on the first registerActivity call and added to every activity passed in after that.
     */
    private static SongStateListener activityListener;
    static Object lock = new Object();
	static Song current = null;
    /**
     * Cleared in onPrepared, after a failed load, or by release of this song.
     */
    private static Song preparing = null;
	
	private AndroidActivity activity = null;
	private EngineHost core = null;
	
	/**
	 * Checked and cancelled before a new fade starts and when the song is released.
	 */
	AsyncTask fadeTask = null;
	boolean paused = false;
	boolean playRequested = false;
	private boolean looping = false;
	private boolean prepared = false;
	private boolean prepareStarted = false;
	private boolean errored = false;
	/**
	 * volumeChange sets both values; volume is what onPrepared and fadeIn use.
	 */
	float volume = 1.0f;
	float savedVolume = 1.0f;
	/**
	 * Seek target in seconds; a negative value means no seek was requested.
	 */
	private float pendingPosition = -1.0f;
    MediaPlayer player = null;
	long handle;
	String path;
    
    public Song(AndroidActivity a, EngineHost host, long h, String p) {
		activity = a;
		core = host;
		handle = h;
		path = p;
    }
    
    public static void stopCurrent () {
    	synchronized (Song.lock) {
    		if (current != null) {
    			// Goes through loadChange(false), which releases the current song.
    			current.loadChange(false);
    		}

    		current = null;
    	}
    }
    
    public static void fadeIn(float duration) {
		synchronized (Song.lock) {
			AppLog.appendHistory("Song.fadeIn() " + current + " " + preparing + " " + duration);
			
			// Only a prepared current song is faded, toward its stored volume; otherwise nothing
			// happens.
			if ((current != null) && current.prepared) {
				if (current.fadeTask != null) {
					AppLog.appendHistory("Cancel Song Fade");
					cancelTask(current.fadeTask);
				}
				new VolumeFadeTask(current, current.volume, duration, false).execute();
			}
		}
	}
	
	public static void fadeOut(float duration, boolean shouldStop) {
		synchronized (Song.lock) {
			AppLog.appendHistory("Song.fadeOut() " + current + " " + preparing + " " + duration + " " + shouldStop);
			if ((current != null) && current.prepared) {
				if (current.fadeTask != null) {
					AppLog.appendHistory("Cancel Song Fade");
					cancelTask(current.fadeTask);
				}

				new VolumeFadeTask(current, 0.0f, duration, shouldStop).execute();
			} else if (preparing != null) {
				preparing.playRequested = false;
			}
		}
    }
    
	private static void cancelTask(AsyncTask task) {
        task.cancel(true);
    }
    
	public static void registerActivity(AndroidActivity activity) {
        if (activityListener == null) {
            activityListener = new SongStateListener();
        }
        activity.addStateListener(activityListener);
    }
	
	static native void nativeRestoreState(byte[] state);
	static native byte[] nativeSaveState(long handle);
    
    private void loadSource() throws IOException {
        // Try to load as an asset.
		if (core.assetExists(path)) {
			AppLog.appendHistory("Loading song " + path +" from asset");
			AssetFileDescriptor assetfd = core.openAssetFd(path);
            // Offset and length are needed because an asset descriptor can point into a larger
            // file. The descriptor is closed once the player has taken the source, or failed to.
            try {
                player.setDataSource(assetfd.getFileDescriptor(), assetfd.getStartOffset(), assetfd.getLength());
            } finally {
                assetfd.close();
            }
        } else {
            // Otherwise path is opened as a file, and the stream is closed once setDataSource has
            // taken it or failed.
            AppLog.appendHistory("Loading song " + path +" from filesystem");
            FileInputStream is = new FileInputStream(path);
            try {
                player.setDataSource(is.getFD());
            } finally {
                is.close();
            }
        }
    }
    
    private void prepare() {
        if (!prepareStarted) {
			AppLog.appendHistory("Song.prepare()");

			// Blocks a second prepare while one is in progress. onPrepared, or a failure, resets the
			// flag.
			prepareStarted = true;

            synchronized (Song.lock) {
				preparing = this;
            }
            
            if (player == null) {
				player = new MediaPlayer();
			}

            // reset returns a reused player to its idle state so a new source can be set, and the
            // listeners are reattached every time.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            
            try {
                loadSource();
                // Synchronous prepare blocks the calling thread. Only an IOException is handled
                // below: the error goes to the game thread, and preparing and prepareStarted are
                // cleared so a later call can try again.
                player.prepare();
            } catch (IOException e) {
            	AppLog.logError("Couldn't prepare song: "+path);
            	e.printStackTrace();
				activity.postToGameThread(new SongErrorRunnable(this));
				synchronized (Song.lock) {
					preparing = null;
				}
				prepareStarted = false;
            }
        }
    }
    
    private void release() {
		AppLog.appendHistory("Song.release()");

        // Cancels any fade and releases the player, then clears this song from preparing and
        // current; with player null, a later prepare builds a new MediaPlayer.
        if (fadeTask != null) {
			cancelTask(fadeTask);
			fadeTask = null;
        }
        
        if (player != null) {
			player.release();
		}

		synchronized (Song.lock) {
			if (preparing == this) {
				preparing = null;
			}

			if (current == this) {
				current = null;
			}
		}
		
		this.prepared = false;
		player = null;
    }
    
	final native void songComplete(long handle, String path);
	final native void songError(long handle, String path);
	
	public float getLength() {
		float seconds = -1.0f;
		
		synchronized (Song.lock) {
			if ((current == this) && prepared) {
				// Milliseconds are divided by 1000, e.g. 183500 gives 183.5; -1 is returned unless
				// this song is current and prepared.
				seconds = ((float) player.getDuration()) / 1000l;
			} else {
				if (!this.prepared) {
					AppLog.appendHistory("Song.getLength(): returning " + seconds + " since this song is not prepared");
				} else {
					AppLog.appendHistory("Song.getLength(): returning " + seconds + " since a different song is playing");
				}
			}
		}

        return seconds;
	}
	
	/**
	 * Returns the current playback position in seconds.
	 */
	public float getPosition() {
		// Stays -1 unless this song is current and prepared; e.g. a position of 2500 ms gives 2.5.
		float seconds = -1.0f;

		synchronized (Song.lock) {
			if ((current == this) && prepared) {
				seconds = ((float) player.getCurrentPosition()) / 1000l;
			} else {
				if (!this.prepared) {
					AppLog.appendHistory("Song.getPosition(): returning " + seconds + " since this song is not prepared");
				} else {
					AppLog.appendHistory("Song.getPosition(): returning " + seconds + " since a different song is playing");
				}
			}
		}

        return seconds;
	}
	
	public void loadChange(boolean loaded) {
		AppLog.appendHistory("Song.loadChange("+loaded+")");
		
		// loaded false, or an empty path, releases this song instead.
		if (loaded && path.compareTo("")!=0) {
			synchronized (Song.lock) {
				if (current != this && current != null) {
					AppLog.appendHistory("New Song: " + path);
					AppLog.appendHistory("Old Song: " + current.path);

					// Same path as the current song, with a live player: this song takes over that
					// player and its prepared state instead of loading again, then applies any
					// pending seek.
					if ((current.path.compareTo(path) == 0) && (current.player != null)) {
						AppLog.appendHistory("Stealing MediaPlayer For: " + path);

						// Drops this song's own player, if any, before it takes the other one.
						release();

						player = current.player;
						player.setOnCompletionListener(this);
						player.setOnErrorListener(this);
						player.setOnPreparedListener(this);

						// current.player is nulled before current.release, so the handed-over
						// player is not released.
						current.player = null;
						prepared = current.prepared;

						current.release();
						current = this;
						
						if (pendingPosition >= 0) {
							setPosition(pendingPosition);
						}
						
						return;
					} else {
						// A different path releases the current song before this one prepares.
						current.release();
					}
				}
			}
			prepare();
		} else {
			release();
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		AppLog.appendHistory("Song complete " + path);
		
		// Completion is reported only when no error was seen; onError returns false, so completion
		// also runs after an error, and errored keeps the report to the error runnable alone.
		synchronized (Song.lock) {
			if (current == this) {
				current = null;
			}
		}
		if (!errored) {
			activity.postToGameThread(new SongCompleteRunnable(this));
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.logError("Song Playback Error: " + what + "," + extra+" " + path);
		
		activity.postToGameThread(new SongErrorRunnable(this));
		
		prepared = false;
		errored = true;
		
		// Return false to call the completion handler too.
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		AppLog.appendHistory("Song prepared " + path + " " + this.volume + " " + this.looping + " " + this.pendingPosition);
		
		prepared = true;
		prepareStarted = false;
		
		mp.setVolume(this.volume, this.volume);
		mp.setLooping(this.looping);
		// Positions are stored in seconds but MediaPlayer seeks in milliseconds, e.g. 2.5 becomes
		// 2500. A negative position was never requested, and no seek is made.
		if (this.pendingPosition >= 0) {
			mp.seekTo((int)(this.pendingPosition * 1000));
		}

		// If another song became the preparing one in the meantime, this one is prepared but
		// neither made current nor started.
		synchronized (Song.lock) {
			if (preparing == this) {
				preparing = null;
				if (playRequested) {
					current = this;
					mp.start();
				}
			}
		}
	}
	
	public void playChange(boolean active) {
		// The request is recorded even without a player; with no player nothing else happens, and
		// a later onPrepared reads playRequested.
		playRequested = active;
		
		if (player == null) {
			return;
		}
		
		AppLog.appendHistory("Song.playChange("+active+")");

		if (active) {
			if (!prepared) {
				prepare();
			} else {
				synchronized (Song.lock) {
					// Any other current song is released before this one starts, so only one
					// current player plays.
					if ((current != this) && (current != null)) {
						current.release();
					}

					current = this;
				}

				player.start();
			}
		} else {
			// Pause is issued only on a prepared player.
			if (prepared) {
				player.pause();
			}
		}
	}
	
	public void repeatChange(boolean repeat) {
		this.looping	= repeat;
		synchronized (Song.lock) {
			if ((current == this) && prepared) {
				// Looping is always stored and applied at once only to the current prepared song;
				// otherwise onPrepared applies it.
				player.setLooping(repeat);
			}
		}
	}
	
	/**
	 * Sets the current playback position
	 * @param position position in seconds
	 */
	public void setPosition(float position) {
		this.pendingPosition = position;
		synchronized (Song.lock) {
			if ((current == this) && prepared) {
				// Seconds become milliseconds for seekTo, e.g. 1.25 gives 1250.
				player.seekTo((int)(position*1000));
			}
		}
	}
	
	public void volumeChange(float vol) {
		AppLog.appendHistory("Song.volumeChange(" + vol+")");

		// The volume fields are written under this instance's monitor, while the player is updated
		// under Song.lock.
		synchronized (this) {
			volume = vol;
			savedVolume = vol;
		}

		synchronized (Song.lock) {
			if ((current == this) && prepared) {
				player.setVolume(volume, volume);
			}
		}
	}
}
