/*
 * Loads short sound effects into a SoundPool and plays them at the current media volume.
 * initSounds must run first, since every other method uses the pool, map and audio manager it
 * creates. addSound then registers each effect under a caller-chosen index that the play methods
 * look up.
 */
package com.work.app.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.work.app.AppContext;

import java.util.HashMap;

/**
 * 音效播放类
 * 
 */

public class SoundManager {

	private SoundPool mSoundPool;
	private HashMap mSoundPoolMap;
	private AudioManager mAudioManager;
	private Context mContext;

	public void initSounds(Context theContext) {
		mContext = theContext;
		// At most four sounds play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int soundId) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	public void playSound(int index) {
		AppContext ac = (AppContext) mContext.getApplicationContext();
		if (ac.isAppSound()) {
			float streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales the current music volume to the range 0 to 1; for example 6 of 15 gives 0.4.
			streamVolume = streamVolume
					/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Plays once at normal rate. An index never passed to addSound yields null and fails
			// on unboxing.
			mSoundPool.play((Integer) mSoundPoolMap.get(index), streamVolume,
					streamVolume, 1, 0, 1f);
		}
	}

	/**
	 * Loops without end, since the loop count is -1, and does not check the app's sound setting.
	 */
	public void playLoopedSound(int index) {
		float streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		streamVolume = streamVolume
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mSoundPool.play((Integer) mSoundPoolMap.get(index), streamVolume,
				streamVolume, 1, -1, 1f);
	}

}
