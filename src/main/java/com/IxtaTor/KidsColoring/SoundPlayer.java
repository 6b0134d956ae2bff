package com.IxtaTor.KidsColoring;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * A simple sound player for a set of loaded sounds.
 */
class SoundPlayer
{
	
    /**
     * Lock for nextSound, which playNextSoundAsync can advance from several background threads at
     * once.
     */
    private Object nextSoundSemaphore = new Object();

	private SoundPool mSoundPool = null;
	private AudioManager mAudioManager = null;
	private HashMap<Integer,Integer> mSoundMap = null;
	private Context mContext = null;
	private int nextSound = 0;
	/**
	 * Level restored by setSoundOn. It stays 5 until setSoundOff first saves the real volume.
	 */
	int offVolume = 5;
	
	
	/**
	 * Constructor
	 */
	SoundPlayer(Context c)
	{
		// set the context
		mContext = c;
		
		// make the new pool
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0); 

        // get the system service
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		
		// make the new map
		mSoundMap = new HashMap<Integer,Integer>();

	}
	
	/**
	 * Loads the sound resource and stores its loaded ID under the given index
	 */
	public void addSound(int index, int soundId)
	{
		try
		{
			// Stores the pool's load id under the caller's index. A failed load is ignored and
			// leaves the index unmapped, so playSound skips it.
			mSoundMap.put(index, mSoundPool.load(mContext,soundId, 1 ));
		}
		catch(Exception ex)
		{

		}
	}
	
	
	/**
	 * Plays a sound with the associated index
	 */
	public void playSound(int index)
	{
		
		// get the current volume
        float curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// get the max volume
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // normalize the volume
        float volume = curVolume/maxVolume;			
		
		// look up the loaded sound id
		Integer playId = mSoundMap.get(index);
		 
		
		// make sure the sound exists 
		if ( playId != null )
        {
			
	        // Play the sound with a number of param
			mSoundPool.play(
	            playId,     // sound 
	            volume,     // left volume
	            volume,     // right volume
	            1,          // priority
	            0,          // loop
	            1.0f);      // rate
        }
		 
	}
	
	
	/**
	 * Plays the next sound in the list on a background thread,
	 * starting over when it reaches the end of the list.
	 */
	void playNextSoundAsync()
	{
		try
		{						
			// The task only moves playNextSoundSync off the calling thread; its result is always
			// null.
			new AsyncTask<String,String,String>()
	    	{
				/**
				 * Use async task to do this on a background thread
				 */
	    		@Override
	    		protected String doInBackground(String... params) 
	    		{
	    			
	    			playNextSoundSync();
	    			
					return null;
	    		}
	
	    	}.execute();
		}
		catch(Exception ex)
		{

		}

	}
	
	/**
	 * Plays the next sound in the list
	 */
	void playNextSoundSync()
	{
		int s;
		// don't allow other threads to access this
		synchronized(nextSoundSemaphore)
		{						
			// Advances before reading, so the first call plays index 1 and index 0 only after
			// wrapping; with 3 sounds the order is 1, 2, 0, 1.
			nextSound++;
			
			// make sure we don't go off the end of the list
			// and go back to the first one 
			if ( nextSound >= mSoundMap.size() )
			{
				nextSound = 0;
			}
			
			// Copied inside the lock so this call plays its own value even if another thread
			// advances nextSound meanwhile.
			s = nextSound;
		}
		// play the sound
		playSound(s);
	}

	/**
	 * get the current volume
	 */
	int getCurrentVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Returns true if the sound is on
	 */
	boolean isSoundOn() 
	{
		// A music stream volume of 0 counts as off, whether set here or by the user.
		return getCurrentVolume() > 0;
	}

	/**
	 * Adjust the sound up or down
	 */
	int adjustSoundLevel(int val)
	{
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // change the volume and show the system volume UI
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + val, AudioManager.FLAG_SHOW_UI);

        // Returns the requested level, not one read back from the stream, so it can fall outside
        // 0..max; at 0 with val -1 it returns -1.
        return volume + val;
	}
	
	/**
	 * Turns off the sound
	 */
	void setSoundOff()
	{
        // get the current volume
		offVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // set the volume to off
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);


        
	}
	
	
	/**
	 * Turns the sound on to what we had it at before
	 */
	void setSoundOn()
	{
        // set the stream volume back to the saved level
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, offVolume, AudioManager.FLAG_SHOW_UI);

        
	}
}
