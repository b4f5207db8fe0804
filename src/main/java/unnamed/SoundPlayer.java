/*
 * Plays sounds built from fixed byte tables through the Nokia Sound API, one at a time. playSound
 * builds each Sound lazily from its table, stops everything else and starts it once or repeating,
 * while currentSound and soundLooping record what was last started. isPlaying and stopAllSounds
 * keep that state in step, and playSound does nothing while GameCanvas.soundOn is 0.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

public final class SoundPlayer {
	/**
	 * -1 whenever nothing is known to be playing.
	 */
	public static int currentSound = -1;
	/**
	 * Sound objects created on first play, indexed like soundData.
	 */
	public static Sound[] sounds = new Sound[] {
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
	};
	/**
	 * Set while a repeating sound runs; any other looping request is refused until it clears.
	 */
	public static boolean soundLooping;
	private static final byte[] soundDataStart = new byte[] {
		2, 74, 58, 64, 4, 0, 19, 28, 70, -124, 104, -126, 52, 73, 26, 32, -115, 0, 0
	};
	private static final byte[] soundDataSmall = new byte[] {
		2, 74, 58, 64, 4, 0, 7, 0, -126, 84, 0
	};
	private static final byte[] soundDataLong = new byte[] {
		2, 74, 58, 64, 4, 0, 51, 28, -125, 76, 54, -60, -110, 97, 54, 32, -44, 13, -63, 36, -96, 78, 8, 53, 3, 112, 73, 40, 19, -126, 13, 64, -36, 18, 74, 4, -32, 0
	};
	private static final byte[] soundDataShort = new byte[] {
		2, 74, 58, 64, 4, 0, 11, 28, 82, 4, -32, -125, 80, 0
	};
	private static final byte[] soundDataSlot4 = new byte[] {
		2, 74, 58, 64, 4, 0, 17, 40, -126, 52, 49, 67, -108, 35, 68, -107, -96, 0
	};
	private static final byte[] soundDataSlot5 = new byte[] {
		2, 74, 58, 64, 4, 0, 15, 28, -94, 48, 73, 24, 32, -84, 0, 0
	};
	private static final byte[] soundDataSlot6 = new byte[] {
		2, 74, 58, 64, 4, 0, 9, 40, 86, -120, 45, 64, 0
	};
	private static final byte[] soundDataSlot7 = new byte[] {
		2, 74, 58, 64, 4, 0, 19, 40, -125, -108, 73, 26, 32, -83, 13, 80, -43, 0, 0
	};
	private static final byte[] soundDataSlot8 = new byte[] {
		2, 74, 58, 64, 4, 0, 9, 40, -126, 48, 35, 16, 0
	};
	private static final byte[] soundDataSlot9 = new byte[] {
		2, 74, 58, 64, 4, 0, 13, 40, 70, -120, 35, 67, 20, 35, 64, 0
	};
	private static final byte[] soundDataSlot10 = new byte[] {
		2, 74, 58, 64, 4, 0, 77, 40, 70, -124, -24, 70, -124, -24, 70, -124, -24, 70, -124, -24, 70, -124, -24, 70, -124, -24, 70, 4, -24, 70, 4, 24, 66, -124, -24, 70, 4, 32, 66, -124, -24, 70, -124, 32, 70, -120, 57, 66, 16, 73, 26, 16, 97, 24, 19, -95, 26, 16, -126, 14, 68, 0
	};
	private static final byte[] soundDataSlot11 = new byte[] {
		2, 74, 58, 64, 4, 0, 15, 28, 76, -92, 90, -125, 109, 52, -110, 104, 0
	};
	private static final byte[] soundDataSlot12 = new byte[] {
		2, 74, 58, 64, 4, 0, 15, 28, -126, 96, 44, -45, -115, 73, 20, 0, 0
	};
	private static final byte[] menuMusicData = new byte[] {
		2, 74, 58, 64, 4, 0, -11, 32, 76, 4, -102, -125, 104, 52, 3, 104, 73, 38, -109, 1, 38, -96, -38, 13, 0, -38, 18, 73, -92, -64, 73, -92, -48, 84, -92, 32, 66, -123, 90, 85, -88, 36, -46, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -79, 45, 19, 17, 43, 18, -47, 49, 18, -79, 45, 19, 17, 43, 18, 16, 45, 18, 16, 45, 18, 81, 45, 18, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -79, 45, 19, 17, 43, 18, -47, 49, 18, -79, 45, 19, 17, 43, 18, 16, 45, 18, 16, 45, 18, 81, 45, 18, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -47, 53, 18, 113, 45, 19, 81, 39, 18, -79, 45, 19, 17, 43, 18, -47, 49, 19, 81, 73, 24, -109, -119, 88, -106, -119, -120, -102, -119, -56, -128, 0
	};
	private static final byte[] soundDataSlot14 = new byte[] {
		2, 74, 58, 64, 4, 0, 29, 40, -126, 52, 35, 66, 52, 32, -62, 20, 35, 66, 52, 35, 66, 52, 33, 2, 20, 35, 0, 0
	};
	/**
	 * Sound id n plays soundData[n]; runMenu loops id 13 as menu music.
	 */
	private static final byte[][] soundData = new byte[][] {
		soundDataStart, soundDataSmall, soundDataLong, soundDataShort, soundDataSlot4, soundDataSlot5, soundDataSlot6, soundDataSlot7, soundDataSlot8, soundDataSlot9, soundDataSlot10, soundDataSlot11, soundDataSlot12, menuMusicData, soundDataSlot14
	};

	public static final void initSounds()
	{
	}

	/**
	 * One-shot ids of 15 or more are ignored, and a looping request is refused while a loop runs.
	 * A sound that is current and still playing is left alone; otherwise everything stops first.
	 * Exceptions are printed, not thrown.
	 */
	public static final void playSound(int id, boolean loop)
	{
		try {
			if (GameCanvas.soundOn == 0)
				return;
			if (!loop)
			{
				if (id >= 15)
					return;
			}
			else
			{
				if (soundLooping)
					return;
			}
			if (!isPlaying(id) || currentSound != id)
			{
				stopAllSounds();
				if (sounds[id] == null)
				{
					// Built once and reused on later plays.
					sounds[id] = new Sound(soundData[id], 1);
					sounds[id].init(soundData[id], 1);
				}
				// 0 repeats forever, 1 plays once
				if (loop)
					sounds[id].play(0);
				else
					sounds[id].play(1);
				if (loop)
					soundLooping = true;
				currentSound = id;
			}
		} catch (Exception ex) {
			System.out.println("Exception caught" + ex);
		}
	}

	public static final void stopSound(int id, boolean loop)
	{
		if (sounds[id] == null)
			return;
		sounds[id].stop();
		if (loop)
			soundLooping = false;
		// currentSound is reset even when a different id was current.
		currentSound = -1;
	}

	public static final void stopAllSounds()
	{
		try
		{
			// Exceptions from the device are swallowed, so stopping never fails the caller.
			for (int i = 0; i < 15; i++)
				stopSound(i, false);
			soundLooping = false;
		}
		catch (Exception exception) { }
	}

	/**
	 * True only for a created sound in state 0, Sound.SOUND_PLAYING, while sound is on. Each false
	 * result also resets currentSound to -1, which lets playSound restart a sound that has
	 * finished.
	 */
	public static final boolean isPlaying(int id)
	{
		if (sounds[id] == null)
		{
			currentSound = -1;
			return false;
		}
		if (sounds[id].getState() == 0)
		{
			if (GameCanvas.soundOn == 0)
			{
				currentSound = -1;
				return false;
			} else {
				return true;
			}
		} else {
			currentSound = -1;
			return false;
		}
	}
}
