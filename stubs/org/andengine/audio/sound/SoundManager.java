// Stand-in for AndEngine's SoundManager (holds the one SoundPool all sounds play on).
package org.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(8).build();

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
