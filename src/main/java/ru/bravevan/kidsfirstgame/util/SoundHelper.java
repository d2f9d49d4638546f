/*
 * Plays short sound effects and one looping music track from app assets through MediaPlayer. Each
 * one-shot sound gets a new player that releases itself on completion or on a setup failure; music
 * uses one static player kept across calls, with the path of its current track remembered so
 * asking for that track again does not restart it. Volumes come from MyPrefs when playback starts,
 * and updateLooperVolume applies a changed music level to the running loop. stopLooper releases
 * the shared player and clears the remembered path, so the next music call creates a new one.
 */
package ru.bravevan.kidsfirstgame.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class SoundHelper {
	
	private static MediaPlayer m_sharedLooper;
	private static String m_lastLoopedTrack;
	
	/**
	 * Counts mp3 files in package_res/<packId> whose names contain soundName and picks a number
	 * from 1 to that count, so files must be named soundName1.mp3 upward without gaps; with 3
	 * matches it plays one of soundName1..3.mp3, with none or an unlistable folder nothing plays.
	 */
	public static void playRandomPackSound(Context context, String packId, String soundName) {
		
		AssetManager assetManager = context.getAssets();
		String relativePath = "package_res/" + packId;
	    String[] myAssets = null;
	    
	    try {
	    	myAssets = assetManager.list(relativePath);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    if (myAssets != null && myAssets.length > 0) {
	    	int mySoundsCount = 0;

	    	for (String asset : myAssets) {
	    		
	    		if ((asset.contains(soundName)) && (asset.endsWith("mp3"))) {
	    			mySoundsCount++;
	    		}
	    	}
	    	
	    	if (mySoundsCount > 0)
	    	{
		    	Random r = new Random();
		    	int soundTag = r.nextInt(mySoundsCount) + 1; // generates 1..mySoundsCount
		    	String fileName = relativePath + "/" + soundName + soundTag + ".mp3";
		    	playSoundFile(context, fileName);
	    	}
	    }
		
	}
	
	public static void playSound(Context context, String soundName) {

		String fileName = "common_res/" + soundName + ".mp3";
		playSoundFile(context, fileName);
		
	}
	
	public static void playRandomSound(Context context, String soundName, int maxTag) {

		Random rnd = new Random();
		// maxTag must be positive since nextInt throws otherwise; with 4 it plays one of
		// common_res/<soundName>1.mp3 to 4.mp3.
		int randomTag = rnd.nextInt(maxTag) + 1;
		String fileName = "common_res/" + soundName + randomTag + ".mp3";
		playSoundFile(context, fileName);
		
	}
	
	public static void playSoundFile(Context context, String fileName) {
		playSoundOrMusicFile(context, fileName, false);
	}
	
	public static void playMusicFile(Context context, String fileName) {
		playSoundOrMusicFile(context, fileName, true);
	}
	
	private static void playSoundOrMusicFile(Context context, String fileName, boolean isLooped) {
		MediaPlayer mp;
		
		if (isLooped) {
			mp = sharedLooper();
		}
		else {
			mp = new MediaPlayer();
		}
		
		// Asking for the track already looping does nothing; a different track stops and resets
		// the shared player so it can take a new data source, and sets looping again, which the
		// reset clears.
		if (isLooped && mp.isPlaying()) {
			
			// The shared player only plays after an earlier call started it and then recorded its
			// path, so both values are expected to be set here.
			if (fileName == null) {
				throw new AssertionError("filename is null");
			}
			
			if (m_lastLoopedTrack == null) {
				throw new AssertionError("last looped is null");
			}
			
			if (fileName.contentEquals(m_lastLoopedTrack)) {
				return;
			}
			else {
				mp.stop();
				mp.reset();
				mp.setLooping(true);
				// do the usual stuff to play the sound
			}
		}
		AssetFileDescriptor descriptor = null;
		
		float volumeLevel;
		
		// The level is read once per start; a loop already playing only changes through
		// updateLooperVolume.
		if (isLooped) {
			volumeLevel = MyPrefs.musicLevel(context);
		}
		else {
			volumeLevel = MyPrefs.soundsLevel(context);
		}
		
		mp.setVolume(volumeLevel, volumeLevel);
		AssetManager assetManager = context.getAssets();	

		
		// set data source, prepare, register listeners, start
		
		try {
			descriptor = assetManager.openFd(fileName);
		} catch (IOException e) {
			Log.d("snd", "asset desc retrieval failed for name '" + fileName + "'");
			e.printStackTrace();
			// A one-shot player that never started will get no completion callback, so it is
			// released here; the shared player is kept for reuse.
			if (!isLooped) {
				mp.release();
			}
			return;
		}
	    
	    if (descriptor != null) {
	    	try {
				// The asset is a slice of the package file, so its offset and length must be
				// passed along with the descriptor.
				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			} catch (IOException e) {
				Log.d("snd", "set dsrc failed");
				e.printStackTrace();
				if (!isLooped) {
					mp.release();
				}
				return;
			}
	    }
	    
	    try {
			// prepare is synchronous and blocks the calling thread until the file is ready.
			mp.prepare();
		} catch (IOException e) {
			Log.d("snd", "prepare failed");
			e.printStackTrace();
			if (!isLooped) {
				mp.release();
			}
			return;
		}
	    
	    // Frees a one-shot player once it finishes, since no caller keeps a reference to it.
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {            
	        @Override
	        public void onCompletion(MediaPlayer mp) {
	            mp.release();
	        }
	    });
	    mp.start();
	    
	    // Recorded only after a successful start, so a failed load keeps the previous path.
	    if (isLooped) {
	    	m_lastLoopedTrack = fileName;
	    }
		    
	}
	
	/**
	 * Created on first music request; looping is set here once, and the track-change branch sets
	 * it again after reset.
	 */
	private static MediaPlayer sharedLooper() {
		if (m_sharedLooper == null) {
			m_sharedLooper = new MediaPlayer();
			m_sharedLooper.setLooping(true);
		}
		
		return m_sharedLooper;
	}
	
	/**
	 * Releases the shared player only when one exists, but always clears the remembered path.
	 */
	public static void stopLooper() {
		if (m_sharedLooper != null) {
			if (m_sharedLooper.isPlaying()) {
				m_sharedLooper.stop();
			}
			m_sharedLooper.release();
			m_sharedLooper = null;
		}
		m_lastLoopedTrack = null;
	}
	
	/**
	 * Only affects an existing shared player; one-shot sounds keep the level they started with.
	 */
	public static void updateLooperVolume(Context context) {
		if (m_sharedLooper != null) {
			float volumeLevel = MyPrefs.musicLevel(context);
			m_sharedLooper.setVolume(volumeLevel, volumeLevel);
		}
	}

}
