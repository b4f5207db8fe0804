package unnamed;

import com.nokia.mid.sound.Sound;

/**
 * Plays the fixed Nokia tone sequences. A sound id is its index into soundData and sounds, 0..14.
 */
public final class SoundPlayer {
	public static int currentSound = -1;
	/**
	 * Each Sound is created on first play and then reused.
	 */
	public static Sound[] sounds = new Sound[] {
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
	};
	public static boolean soundLooping;
	private static final byte[] soundDataStart = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)19, (byte)28, (byte)70, (byte)-124, (byte)104, (byte)-126, (byte)52, (byte)73, (byte)26, (byte)32, (byte)-115, (byte)0, (byte)0
	};
	private static final byte[] soundDataSmall = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)7, (byte)0, (byte)-126, (byte)84, (byte)0
	};
	private static final byte[] soundDataLong = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)51, (byte)28, (byte)-125, (byte)76, (byte)54, (byte)-60, (byte)-110, (byte)97, (byte)54, (byte)32, (byte)-44, (byte)13, (byte)-63, (byte)36, (byte)-96, (byte)78, (byte)8, (byte)53, (byte)3, (byte)112, (byte)73, (byte)40, (byte)19, (byte)-126, (byte)13, (byte)64, (byte)-36, (byte)18, (byte)74, (byte)4, (byte)-32, (byte)0
	};
	private static final byte[] soundDataShort = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)11, (byte)28, (byte)82, (byte)4, (byte)-32, (byte)-125, (byte)80, (byte)0
	};
	private static final byte[] soundDataSlot4 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)17, (byte)40, (byte)-126, (byte)52, (byte)49, (byte)67, (byte)-108, (byte)35, (byte)68, (byte)-107, (byte)-96, (byte)0
	};
	private static final byte[] soundDataSlot5 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)15, (byte)28, (byte)-94, (byte)48, (byte)73, (byte)24, (byte)32, (byte)-84, (byte)0, (byte)0
	};
	private static final byte[] soundDataSlot6 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)9, (byte)40, (byte)86, (byte)-120, (byte)45, (byte)64, (byte)0
	};
	private static final byte[] soundDataSlot7 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)19, (byte)40, (byte)-125, (byte)-108, (byte)73, (byte)26, (byte)32, (byte)-83, (byte)13, (byte)80, (byte)-43, (byte)0, (byte)0
	};
	private static final byte[] soundDataSlot8 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)9, (byte)40, (byte)-126, (byte)48, (byte)35, (byte)16, (byte)0
	};
	private static final byte[] soundDataSlot9 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)13, (byte)40, (byte)70, (byte)-120, (byte)35, (byte)67, (byte)20, (byte)35, (byte)64, (byte)0
	};
	private static final byte[] soundDataSlot10 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)77, (byte)40, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)-24, (byte)70, (byte)4, (byte)-24, (byte)70, (byte)4, (byte)24, (byte)66, (byte)-124, (byte)-24, (byte)70, (byte)4, (byte)32, (byte)66, (byte)-124, (byte)-24, (byte)70, (byte)-124, (byte)32, (byte)70, (byte)-120, (byte)57, (byte)66, (byte)16, (byte)73, (byte)26, (byte)16, (byte)97, (byte)24, (byte)19, (byte)-95, (byte)26, (byte)16, (byte)-126, (byte)14, (byte)68, (byte)0
	};
	private static final byte[] soundDataSlot11 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)15, (byte)28, (byte)76, (byte)-92, (byte)90, (byte)-125, (byte)109, (byte)52, (byte)-110, (byte)104, (byte)0
	};
	private static final byte[] soundDataSlot12 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)15, (byte)28, (byte)-126, (byte)96, (byte)44, (byte)-45, (byte)-115, (byte)73, (byte)20, (byte)0, (byte)0
	};
	private static final byte[] menuMusicData = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)-11, (byte)32, (byte)76, (byte)4, (byte)-102, (byte)-125, (byte)104, (byte)52, (byte)3, (byte)104, (byte)73, (byte)38, (byte)-109, (byte)1, (byte)38, (byte)-96, (byte)-38, (byte)13, (byte)0, (byte)-38, (byte)18, (byte)73, (byte)-92, (byte)-64, (byte)73, (byte)-92, (byte)-48, (byte)84, (byte)-92, (byte)32, (byte)66, (byte)-123, (byte)90, (byte)85, (byte)-88, (byte)36, (byte)-46, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-79, (byte)45, (byte)19, (byte)17, (byte)43, (byte)18, (byte)-47, (byte)49, (byte)18, (byte)-79, (byte)45, (byte)19, (byte)17, (byte)43, (byte)18, (byte)16, (byte)45, (byte)18, (byte)16, (byte)45, (byte)18, (byte)81, (byte)45, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-79, (byte)45, (byte)19, (byte)17, (byte)43, (byte)18, (byte)-47, (byte)49, (byte)18, (byte)-79, (byte)45, (byte)19, (byte)17, (byte)43, (byte)18, (byte)16, (byte)45, (byte)18, (byte)16, (byte)45, (byte)18, (byte)81, (byte)45, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-47, (byte)53, (byte)18, (byte)113, (byte)45, (byte)19, (byte)81, (byte)39, (byte)18, (byte)-79, (byte)45, (byte)19, (byte)17, (byte)43, (byte)18, (byte)-47, (byte)49, (byte)19, (byte)81, (byte)73, (byte)24, (byte)-109, (byte)-119, (byte)88, (byte)-106, (byte)-119, (byte)-120, (byte)-102, (byte)-119, (byte)-56, (byte)-128, (byte)0
	};
	private static final byte[] soundDataSlot14 = new byte[] {
		(byte)2, (byte)74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)29, (byte)40, (byte)-126, (byte)52, (byte)35, (byte)66, (byte)52, (byte)32, (byte)-62, (byte)20, (byte)35, (byte)66, (byte)52, (byte)35, (byte)66, (byte)52, (byte)33, (byte)2, (byte)20, (byte)35, (byte)0, (byte)0
	};
	/**
	 * The order sets the ids, and the length must stay 15 to match sounds and the loops below.
	 */
	private static final byte[][] soundData = new byte[][] {
		unnamed.SoundPlayer.soundDataStart, unnamed.SoundPlayer.soundDataSmall, unnamed.SoundPlayer.soundDataLong, unnamed.SoundPlayer.soundDataShort, unnamed.SoundPlayer.soundDataSlot4, unnamed.SoundPlayer.soundDataSlot5, unnamed.SoundPlayer.soundDataSlot6, unnamed.SoundPlayer.soundDataSlot7, unnamed.SoundPlayer.soundDataSlot8, unnamed.SoundPlayer.soundDataSlot9, unnamed.SoundPlayer.soundDataSlot10, unnamed.SoundPlayer.soundDataSlot11, unnamed.SoundPlayer.soundDataSlot12, unnamed.SoundPlayer.menuMusicData, unnamed.SoundPlayer.soundDataSlot14
	};

	public static final void initSounds()
	{
	}

	/**
	 * Does nothing while sound is off. One-shot ids of 15 or more are ignored. A loop request is
	 * ignored while another loop is playing.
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
			// A new request stops everything first, so only one sound plays at a time.
			if (!isPlaying(id) || currentSound != id)
			{
				stopAllSounds();
				if (sounds[id] == null)
				{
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
			System.out.println((new StringBuffer()).append("Exception caught").append(ex).toString());
		}
	}

	public static final void stopSound(int id, boolean loop)
	{
		// An id that has never been played has no Sound, so there is nothing to stop.
		if (sounds[id] == null)
			return;
		sounds[id].stop();
		if (loop)
			soundLooping = false;
		// currentSound is cleared even when a different id was stopped.
		currentSound = -1;
	}

	public static final void stopAllSounds()
	{
		// Stops every slot and clears the loop flag whatever state it was in.
		try
		{
			for (int i = 0; i < 15; i++)
				stopSound(i, false);
			soundLooping = false;
		}
		catch (Exception exception) { }
	}

	/**
	 * Side effect: currentSound is reset to -1 whenever the result is false.
	 */
	public static final boolean isPlaying(int id)
	{
		if (sounds[id] == null)
		{
			currentSound = -1;
			return false;
		}
		// State 0 is treated as playing, but only while sound is switched on.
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
