/*
 * Runs the menu screens, turns key events into per-tick key states, loads text resources and keeps
 * a small save record. The key callbacks set keyHeld through keyMap. updateKeyStates, called by
 * runMenu on each new tick, copies keyHeld into keyThisFrame, keyMask and keyEdge, and repeats
 * keyEdge while a key stays down. runMenu loops until exitMenu is set, moving the colour pulse and
 * the selection and repainting, while paint queues GameState draw commands for the current
 * menuState and renders them. resetGame must allocate the save buffers before loadSave, writeSave
 * or the save byte accessors run, and loadText fills the shared pageLines that paint and
 * countPageLines read.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ralmetro.RalmeTroMidlet;

public final class GameCanvas extends FullCanvas {
	/**
	 * Loaded resource bytes by resource name, so each name is read from the jar at most once and
	 * later calls return the same array.
	 */
	public static Hashtable resourceCache = new Hashtable();
	/**
	 * Scratch slot for the array loadResource is fetching or building; each call overwrites it.
	 */
	public static byte[] resourceData;
	private static int randomSeed;
	public static int screenWidth, screenHeight;
	/**
	 * Live key state written by the key callbacks, one slot per keyMap pair; only updateKeyStates
	 * reads it.
	 */
	private static boolean[] keyHeld = new boolean[] {
		false, false, false, false, false, false, false, false
	};
	/**
	 * Snapshot of keyHeld taken at the start of each updateKeyStates call.
	 */
	public static boolean[] keyThisFrame = new boolean[] {
		false, false, false, false, false, false, false, false
	};
	/**
	 * The previous tick's snapshot, compared with keyThisFrame to find presses and releases.
	 */
	public static boolean[] keyWasHeld = new boolean[] {
		false, false, false, false, false, false, false, false
	};
	/**
	 * True on the tick a slot goes down and again every 20 ticks while it stays held; the menus
	 * test this.
	 */
	public static boolean[] keyEdge = new boolean[] {
		false, false, false, false, false, false, false, false
	};
	/**
	 * Bit i is set while slot i is held this tick, e.g. up and fire held together give 1 | 16 =
	 * 17.
	 */
	public static short keyMask;
	/**
	 * Ticks left before the next repeated edge for each slot.
	 */
	public static byte[] keyRepeatTimer = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0
	};
	// Pairs of (key code, game action) for each of the 8 input slots; 0 means unused
	private static int[] keyMap = new int[] {
		Canvas.KEY_NUM2, Canvas.UP,
		Canvas.KEY_NUM8, Canvas.DOWN,
		Canvas.KEY_NUM4, Canvas.LEFT,
		Canvas.KEY_NUM6, Canvas.RIGHT,
		Canvas.KEY_NUM5, Canvas.FIRE,
		-6, 0,
		-7, 0,
		Canvas.KEY_NUM1, 0
	};
	/**
	 * Step taken off timers such as pageTimer; updateFrameDelta always sets it to 1.
	 */
	public static int frameDelta;
	public static int frameTicks;
	public static int lastTick;
	public static int lastKey;
	/**
	 * soundOn is 0 or 1 and levelCount bounds level select; both, with savedFlag, come from and go
	 * to the save record.
	 */
	public static byte savedFlag, soundOn, levelCount, leaveLevel;
	public static boolean exitMenu;
	public static boolean paused;
	public static byte saveExtraByte;
	public static byte[] saveRecordBuffer;
	private static RecordStore saveStore;
	private static byte[] saveBuffer;
	/**
	 * Shared scratch for building text; every user clears it first, so nothing in it lasts between
	 * calls.
	 */
	public static final StringBuffer textBuffer = new StringBuffer(32);
	/**
	 * Read through getString; paint uses 5 to 9 for the main menu rows and 10 or 11 for the sound
	 * state.
	 */
	public static final String[] strings = new String[] {
		"LOADING: ", "Pause", "Unpause", "Exit", "PRESS START", "PLAY", "SOUND: ", "HOW TO PLAY", "CREDITS", "QUIT", "OFF", "ON", "CHOOSE LEVEL", "LEVEL ", "BACK", "LEVEL ", 
		"GAME OVER", "RETRY", "QUIT TO MENUS", "PAUSED", "CONTINUE", "NO", "YES", "TRAPPED!", "PRESS 'ACTION'", "TO RESET", "THE ROOM.", "THE END", "PRESS START", ""
	};
	/**
	 * Set for the duration of paint so runMenu does not request a repaint while one is running.
	 */
	private static boolean painting;
	public static int menuIndex, itemCount, lastTickMirror, loopIndex;
	private static int textEndX;
	private static int yOffset;
	/**
	 * 0 main menu, 1 level select, 2 help pages, 3 credits pages; runMenu picks the next value
	 * when its loop ends.
	 */
	public static int menuState;
	public static boolean inMenu;
	public static int fadeRed, fadeGreen, fadeBlue, pulseCounter, pulseDirection, pulseStep;
	/**
	 * Window into pageLines: pageOffset is the first line shown, pageCount how many, pageLimit the
	 * offset that ends the pages, pageTimer the countdown before credits move on.
	 */
	public static byte pageOffset, pageCount, pageLimit, pageTimer;
	public static String[] pageLines;

	/**
	 * Set by hideNotify so showNotify restarts the midlet only after the canvas was really hidden.
	 */
	public boolean suspended = false;
    public GameCanvas()
	{
		// Clears image slot 14 and loads the backdrop into slot 11, the slot paint draws first; if
		// loading fails, slot 11 is left as it was.
		Images.images[14] = null;
		try
		{
			Images.images[11] = Image.createImage("/BKG.png");
		}
		catch (IOException e)
		{
		}
	}
    
    public void hideNotify()
    {
        suspended = true;
		SoundPlayer.stopAllSounds();
		SoundPlayer.soundLooping = false;
    }
    
    public void showNotify()
    {
        if (suspended)
        {
			// Restart the midlet in state 1 when the canvas is shown again after being hidden.
			RalmeTroMidlet.state = 1;
            RalmeTroMidlet.instance.startApp();
            suspended = false;
        }
    }

	/**
	 * Runs one menu screen until exitMenu is set, then chooses the next menuState or clears
	 * inMenu. Work happens only on passes where RalmeTroMidlet.ticks differs from the last value
	 * seen, so the loop waits on that counter changing.
	 */
	public final void runMenu()
	{
		lastTickMirror = RalmeTroMidlet.ticks;
		menuIndex = 0;
		// End credits force the credits screen whatever state was requested.
		if (GameState.showEndCredits)
			menuState = 3;
		// Only the main menu reloads the save, which can change soundOn and levelCount.
		if (menuState == 0)
			loadSave();
		exitMenu = false;
		menuIndex = 0;
		if (menuState == 0)
		{
			// Row counts: 5 main menu rows (play, sound, help, credits, quit), 2 level-select rows
			// (level, back), none on text pages.
			itemCount = 5;
		}
		else
		{
			if (menuState == 1)
				itemCount = 2;
			else
				itemCount = 0;
		}
		if (menuState == 3)
		{
			// Credits text is 35 lines, and each page runs up to the next line starting with '4'
			// or '5'.
			loadText(35, "/C.txt");
			pageOffset = 0;
			pageCount = (byte)countPageLines();
		}
		else if (menuState == 2)
		{
			// Help text is 70 lines shown 7 at a time.
			loadText(70, "/H.txt");
			pageOffset = 0;
			pageCount = 7;
		}
		pageTimer = 100;
		// Start the pulse at full red and fade down first; with pulseCounter 127 and step 8 the
		// direction flips after 16 ticks (127 - 16 * 8 is below 0).
		if (GameState.menuFadeReset && menuState == 0)
		{
			fadeRed = 255;
			fadeBlue = 0;
			fadeGreen = 0;
			pulseCounter = 127;
			pulseDirection = -1;
			pulseStep = 8;
		}
		else
		{
			if (menuState == 1)
				GameState.selectedLevel = 0;
		}
		GameState.menuFadeReset = false;
		do
		{
			if (RalmeTroMidlet.ticks != lastTickMirror)
			{
				// While the canvas is hidden, ask the midlet to switch to screen 0; once it is
				// shown, cancel any pending screen change.
				if (!isShown())
					RalmeTroMidlet.switchScreen(0);
				else
				{
					if (RalmeTroMidlet.screenChangePending && isShown())
						RalmeTroMidlet.cancelScreenChange();
				}
				// All three channels move together by pulseStep and are clamped to 0 to 255, so
				// from the reset values red goes 255, 247, 239 while green and blue stay at 0.
				fadeRed += pulseDirection * pulseStep;
				fadeGreen += pulseDirection * pulseStep;
				fadeBlue += pulseDirection * pulseStep;
				if (fadeRed < 0)
					fadeRed = 0;
				if (fadeRed > 255)
					fadeRed = 255;
				if (fadeGreen < 0)
					fadeGreen = 0;
				if (fadeGreen > 255)
					fadeGreen = 255;
				if (fadeBlue < 0)
					fadeBlue = 0;
				if (fadeBlue > 255)
					fadeBlue = 255;
				pulseCounter -= pulseStep;
				if (pulseCounter <= 0)
				{
					pulseCounter = 127;
					pulseDirection = -pulseDirection;
				}
				// Restart the looping menu music, sound 13, whenever it has stopped and sound is
				// on.
				if (!SoundPlayer.isPlaying(13) && soundOn != 0)
				{
					SoundPlayer.playSound(13, true);
				}
				// Edges must be refreshed before the selection logic below reads keyEdge.
				updateKeyStates();
				updateFrameDelta();
				lastTickMirror = RalmeTroMidlet.ticks;
				if (!exitMenu)
				{
					// Slot 0 (up) and slot 1 (down) move the cursor and stop at the first and last
					// rows.
					if (keyEdge[0] && menuIndex != 0)
						menuIndex--;
					else
					{
						if (keyEdge[1] && menuIndex < itemCount - 1)
							menuIndex++;
					}
					// On the level row, left and right keep selectedLevel within 0 to levelCount -
					// 1.
					if (menuState == 1 && menuIndex == 0)
					{
						if (keyEdge[2] && GameState.selectedLevel != 0)
							GameState.selectedLevel--;
						else
						{
							if (keyEdge[3] && GameState.selectedLevel != levelCount - 1)
								GameState.selectedLevel++;
						}
					}
					if (menuState == 0)
					{
						// Confirm is slot 4 or 5. On the sound row it toggles soundOn instead of
						// leaving: 1 + 1 = 2, masked with 1, gives 0.
						if (menuIndex != 1 && (keyEdge[4] || keyEdge[5]))
						{
							exitMenu = true;
						}
						else
						{
							if (menuIndex == 1 && (keyEdge[4] || keyEdge[5]))
							{
								soundOn++;
								soundOn &= 1;
								if (soundOn == 0)
									SoundPlayer.stopAllSounds();
							}
						}
					}
					else
					{
						if (menuState == 3 || menuState == 2)
						{
							if (keyEdge[4] || keyEdge[5])
							{
								if (menuState == 2)
								{
									pageLimit = 69;
									// Help pages follow each other with no skipped line: offsets go
									// 0, 7, 14 and so on until 69.
									pageOffset += pageCount;
									if (pageOffset >= pageLimit)
										exitMenu = true;
									else
										pageCount = 7;
								}
								else
								{
									// Confirm skips the credits unless they are the end credits,
									// which leave only after the last page.
									if (!GameState.showEndCredits)
										exitMenu = true;
								}
							}
							if (menuState == 3)
							{
								pageLimit = 34;
								// Credits advance on their own: after 100 steps of frameDelta the
								// offset jumps past the page plus one line, e.g. a 4-line page at
								// offset 0 moves to offset 5.
								pageTimer -= frameDelta;
								if (pageTimer <= 0)
								{
									pageTimer = 100;
									pageOffset += pageCount + 1;
									if (pageOffset >= pageLimit)
									{
										exitMenu = true;
										GameState.showEndCredits = false;
									}
									else
									{
										if (menuState == 3)
											pageCount = (byte)countPageLines();
										else
											pageCount = 7;
									}
								}
							}
						}
						else
						{
							if (keyEdge[4] || keyEdge[5])
							{
								exitMenu = true;
							}
						}
					}
				}
				// serviceRepaints makes the frame draw before the next tick check.
				if (!painting)
				{
					repaint();
					serviceRepaints();
				}
			}
		}
		while (!exitMenu);
		// Map the chosen row to the next screen: play goes to level select, rows 2 and 3 to help
		// and credits, and quit saves and exits. The sound row never sets exitMenu, so it needs no
		// case.
		if (menuState == 0)
		{
			if (menuIndex == 0)
			{
				// With levelCount 0 there is no level select; Play leaves with inMenu cleared and
				// menuState still 0.
				if (levelCount == 0)
					inMenu = false;
				else
					menuState = 1;
			}
			else
			{
				if (menuIndex == 2)
					menuState = 2;
				else
				{
					if (menuIndex == 3)
						menuState = 3;
					else
					{
						if (menuIndex == 4)
						{
							writeSave();
							RalmeTroMidlet.quit();
						}
					}
				}
			}
		}
		else
		{
			if (menuState == 1)
			{
				// In level select, back returns to the main menu; the level row starts play by
				// clearing inMenu and dropping the loaded text.
				if (menuIndex == 1)
					menuState = 0;
				else
				{
					pageLines = null;
					inMenu = false;
				}
			}
			else
			{
				if (menuState == 3 || menuState == 2)
					menuState = 0;
			}
		}
	}

	/**
	 * Returns the length of the page at pageOffset, the distance to the next line whose first
	 * character is '4' or '5'. The line at pageOffset is not tested, so the result is at least 1;
	 * markers at 0 and 3 give 3.
	 */
	public static final int countPageLines()
	{
		int i = 0;
		do
		{
			i++;
		}
		while (pageLines[pageOffset + i].charAt(0) != '4' && pageLines[pageOffset + i].charAt(0) != '5');
		return i;
	}

	/**
	 * Returns a jar resource's bytes, reading through Thread's class and caching the array under
	 * its name. It opens the stream twice, once to count bytes and once to fill the array; read
	 * errors are swallowed and the array is cached anyway.
	 */
	public static final byte[] loadResource(String name)
	{
		resourceData = (byte[])resourceCache.get(name);
		if (resourceData == null)
		{
			int size = 0;
			int sentinel = 0;
			// First pass only counts the bytes of the resource
			try {
				InputStream inputStream = Class.forName("java.lang.Thread").getResourceAsStream(name);
				DataInputStream dataStream = new DataInputStream(inputStream);
				int bytesRead;
				do {
					bytesRead = dataStream.read();
					size++;
				} while (bytesRead != -1);
				inputStream.close();
				dataStream.close();
			} catch (ClassNotFoundException ex) {
			} catch (IOException ex) {
			}
			resourceData = new byte[size];
			try {
				InputStream is = Class.forName("java.lang.Thread").getResourceAsStream(name);
				DataInputStream dis = new DataInputStream(is);
				try {
					dis.readFully(resourceData);
				} finally {
					dis.close();
				}
			} catch (ClassNotFoundException ex) {
			} catch (IOException ex) {
			}
			resourceCache.put(name, resourceData);
		}
		return (byte[])resourceCache.get(name);
	}

	/**
	 * Splits a resource into count lines, each ending in CR LF, with one byte per char, into a
	 * fresh pageLines; the data must hold at least count such lines.
	 */
	public static final void loadText(int count, String fileName)
	{
		pageLines = new String[count];
		byte[] data = loadResource(fileName);
		int offset = 0;
		for (int j = 0; j < count; j++)
		{
			textBuffer.setLength(0);
			byte b;
			while ((b = data[offset++]) != 13)
			{
				textBuffer.append((char)b);
			}
			// skip the line feed after the carriage return
			offset++;
			pageLines[j] = textBuffer.toString();
		}
	}

	/**
	 * Both handlers get the device game action as well, so a slot can match either a raw key code
	 * or an action.
	 */
	public final void keyPressed(int keyCode)
	{
		handleKeyPress(keyCode, getGameAction(keyCode));
	}

	public final void keyReleased(int keyCode)
	{
		handleKeyRelease(keyCode, getGameAction(keyCode));
	}

	/**
	 * Queues draw commands on GameState, first the full-screen backdrop from image slot 11 and
	 * then the rows for the current menuState, and renders them all in one call.
	 */
	public final void paint(Graphics g)
	{
		if (!isShown())
			return;
		painting = true;
		g.setClip(0, 0, getWidth(), getHeight());
		GameState.drawX = 0;
		GameState.drawWidth = screenWidth;
		GameState.drawHeight = screenHeight;
		GameState.drawY = 0;
		GameState.drawSourceX = 0;
		GameState.drawImageIndex = 11;
		GameState.drawSourceY = 0;
		GameState.drawAnchor = 0;
		GameState.addDrawCommand(2);
		if (menuState == 0)
		{
			// Text positions carry 8 fractional bits, like the x value screenWidth / 2 << 8: 18432
			// is 72 << 8, and each 2560 step moves 10 pixels down.
			yOffset = 18432;
			for (loopIndex = 0; loopIndex < itemCount; loopIndex++)
			{
				textBuffer.setLength(0);
				textBuffer.append(GameCanvas.getString(5 + loopIndex));
				if (loopIndex == 1)
					textBuffer.append(GameCanvas.getString(10 + soundOn));
				textEndX = GameState.drawText(screenWidth / 2 << 8, yOffset, GameState.menuFont, textBuffer.toString());
				
				yOffset += 2560;
			}
		}
		else
		{
			if (menuState == 1)
			{
				yOffset = 18432;
				GameState.drawText(screenWidth / 2 << 8, yOffset, GameState.menuFont, GameCanvas.getString(12));
				yOffset += 3840;
				for (loopIndex = 0; loopIndex < itemCount; loopIndex++)
				{
					textBuffer.setLength(0);
					if (loopIndex != itemCount - 1)
					{
						if (menuIndex == loopIndex)
						{
							// The selected level shows '_' and '^' only on the sides where
							// selectedLevel can still move; with levelCount 0 neither shows.
							if (levelCount == 0)
								textBuffer.append(GameCanvas.getString(13)).append(GameState.selectedLevel + 1);
							else
							{
								if (GameState.selectedLevel == 0)
									textBuffer.append(GameCanvas.getString(13)).append(GameState.selectedLevel + 1).append("^");
								else
								{
									if (GameState.selectedLevel == levelCount - 1)
										textBuffer.append("_").append(GameCanvas.getString(13)).append(GameState.selectedLevel + 1);
									else
										textBuffer.append("_").append(GameCanvas.getString(13)).append(GameState.selectedLevel + 1).append("^");
								}
							}
						}
						else {
							textBuffer.append(GameCanvas.getString(13)).append(GameState.selectedLevel + 1);
						}
					}
					else {
						textBuffer.append(GameCanvas.getString(14));
					}
					textEndX = GameState.drawText(screenWidth / 2 << 8, yOffset, GameState.menuFont, textBuffer.toString());
					yOffset += 2560;
				}
			}
			else
			{
				if (menuState == 3)
				{
					if (pageOffset < 35)
					{
						yOffset = 18432;
						for (loopIndex = pageOffset; loopIndex < pageOffset + pageCount; loopIndex++)
						{
							textBuffer.setLength(0);
							textBuffer.append(pageLines[loopIndex]);
							// The first character of each credits line is the page marker that
							// countPageLines tests, so it is removed before drawing.
							textBuffer.deleteCharAt(0);
							GameState.drawText(screenWidth / 2 << 8, yOffset, GameState.menuFont, textBuffer.toString());
							yOffset += 2560;
						}
					}
				}
				else
				{
					if (menuState == 2)
					{
						if (pageOffset < 70)
						{
							yOffset = 18432;
							for (loopIndex = pageOffset; loopIndex < pageOffset + pageCount; loopIndex++)
							{
								GameState.drawText(screenWidth / 2 << 8, yOffset, GameState.menuFont, pageLines[loopIndex]);
								yOffset += 2560;
							}
						}
					}
				}
			}
		}
		GameState.render(g);
		g.setClip(0, 0, getWidth(), getHeight());
		painting = false;
	}

	/**
	 * Mixes the tick counter into the top byte, folds a negative result with a fixed constant, and
	 * keeps the seed non-negative.
	 */
	public static final void stepRandomSeed()
	{
		randomSeed ^= RalmeTroMidlet.ticks << 24;
		if (randomSeed < 0)
			randomSeed ^= 0x1D872B41;
		randomSeed &= 0x7FFFFFFF;
	}

	/**
	 * Returns a value from min to max: a zero seed is replaced by a fixed start, the seed is
	 * doubled with the same fold, ticks are mixed in, and seed modulo the range is added to min.
	 * For min 1, max 6 and seed 20, the range is 6 and the result is 1 + 2 = 3.
	 */
	public static final int nextRandom(int min, int max)
	{
		if (randomSeed == 0)
			randomSeed = 1179795790;
		int range = max - min + 1;
		randomSeed += randomSeed;
		if (randomSeed < 0)
			randomSeed ^= 0x1D872B41;
		randomSeed &= 0x7FFFFFFF;
		stepRandomSeed();
		return min + randomSeed % range;
	}

	public static final void updateFrameDelta()
	{
		frameTicks = RalmeTroMidlet.ticks - lastTick;
		lastTick = RalmeTroMidlet.ticks;
		// A long gap is capped at 20 ticks, and a zero or backwards gap counts as 1.
		if (frameTicks > 20)
			frameTicks = 20;
		if (frameTicks <= 0)
			frameTicks = 1;
		frameDelta = 1;
	}

	public static final int max(int a, int b)
	{
		return a > b ? a : b;
	}

	public static final int min(int a, int b)
	{
		return a < b ? a : b;
	}

	public static final int abs(int x)
	{
		return x < 0 ? -x : x;
	}

	public static final int sign(int x)
	{
		// Zero counts as positive and gives 1.
		return x < 0 ? -1 : 1;
	}

	public static final String getString(int index)
	{
		return strings[index];
	}

	/**
	 * Allocates the 45-byte save image used by the save accessors, loadSave and writeSave; it must
	 * run before any of them. It also turns sound on.
	 */
	public static final void resetGame()
	{
		saveBuffer = new byte[45];
		saveRecordBuffer = new byte[4];
		exitMenu = false;
		soundOn = 1;
	}

	/**
	 * Sets keyHeld for every slot whose key code or game action matches. Keys 2 and 1 are tested
	 * first and set only slots 0 and 7. Key -7 is ignored while GameState disables it, and during
	 * end credits when selectedLevel is 6.
	 */
	public static final void handleKeyPress(int keyCode, int gameAction)
	{
		if (GameState.selectedLevel == 6 && GameState.showEndCredits && keyCode == -7)
			return;
		if (GameState.rightSoftKeyDisabled && keyCode == -7)
			return;
		if (keyCode == Canvas.KEY_NUM2)
			keyHeld[0] = true;
		else
		{
			if (keyCode == Canvas.KEY_NUM1)
				keyHeld[7] = true;
    		else
            {
                for (int i = 0; i < 8; i++)
                    if (keyMap[i * 2 + 0] != 0 && keyCode == keyMap[i * 2 + 0] || keyMap[i * 2 + 1] != 0 && gameAction == keyMap[i * 2 + 1])
        				keyHeld[i] = true;
            }
		}
		// Only presses that get past the -7 filters are recorded.
		lastKey = keyCode;
	}

	/**
	 * Mirrors handleKeyPress, clearing the same slots with the same filters.
	 */
	public static final void handleKeyRelease(int keyCode, int gameAction)
	{
		if (GameState.selectedLevel == 6 && GameState.showEndCredits && keyCode == -7)
			return;
		if (GameState.rightSoftKeyDisabled && keyCode == -7)
			return;
		if (keyCode == Canvas.KEY_NUM2)
			keyHeld[0] = false;
		else
		{
			if (keyCode == Canvas.KEY_NUM1)
				keyHeld[7] = false;
			else
			{
				for (int i = 0; i < 8; i++)
					if (keyMap[i * 2 + 0] != 0 && keyCode == keyMap[i * 2 + 0] || keyMap[i * 2 + 1] != 0 && gameAction == keyMap[i * 2 + 1])
						keyHeld[i] = false;
			}
		}
	}

	/**
	 * Returns every slot to released, with no edge and no pending repeat.
	 */
	public static final void clearInputState()
	{
		for (int i = 0; i < 8; i++)
		{
			keyHeld[i] = false;
			keyThisFrame[i] = false;
			keyWasHeld[i] = false;
			keyEdge[i] = false;
			keyRepeatTimer[i] = 0;
		}
	}

	/**
	 * A new press sets keyEdge and a 20-tick repeat timer. While held, the timer counts down and
	 * keyEdge is true only when it reaches 0, then reloads. Release or idle clears keyEdge, so a
	 * key held 45 ticks gives edges on ticks 0, 20 and 40.
	 */
	public static final void updateKeyStates()
	{
		keyMask = 0;
		for (int i = 0; i < 8; i++)
		{
			keyThisFrame[i] = keyHeld[i];
			if (keyHeld[i])
				keyMask |= 1 << i;
			if (!keyWasHeld[i] && keyThisFrame[i])
			{
				keyRepeatTimer[i] = 20;
				keyEdge[i] = true;
			}
			else if (keyWasHeld[i] && !keyThisFrame[i])
			{
				keyRepeatTimer[i] = 0;
				keyEdge[i] = false;
			}
			else if (keyWasHeld[i] && keyThisFrame[i])
			{
				keyRepeatTimer[i]--;
				if (keyRepeatTimer[i] <= 0)
				{
					keyEdge[i] = true;
					keyRepeatTimer[i] = 20;
				}
				else
					keyEdge[i] = false;
			}
			else
				keyEdge[i] = false;
			keyWasHeld[i] = keyThisFrame[i];
		}
	}

	/**
	 * Each value is stored one index after its offset, leaving index 0 to writeSave; negative
	 * offsets and offsets above 44 are ignored.
	 */
	public static final void setSaveByte(int offset, byte value)
	{
		if (offset < 0 || offset > 44)
			return;
		saveBuffer[offset + 1] = value;
	}

	public static final byte getSaveByte(int offset)
	{
		if (offset < 0 || offset > 44)
			return 0;
		return saveBuffer[offset + 1];
	}

	/**
	 * Opens or creates the record store and reads record 1 into saveBuffer. Only a record of
	 * exactly 45 bytes restores sound, the saved flag and the level count; otherwise sound is
	 * switched on.
	 */
	public static final void loadSave()
	{
		try
		{
			saveStore = RecordStore.openRecordStore("The Mummy", true);
		}
		catch (RecordStoreException e)
		{
		}
		int sizeRead = 0;
		try
		{
			sizeRead = saveStore.getRecord(1, saveBuffer, 0);
		}
		catch (RecordStoreException e)
		{
		}
		if (sizeRead == 45)
		{
			soundOn = getSaveByte(0);
			savedFlag = getSaveByte(1);
			levelCount = getSaveByte(2);
		}
		else
			soundOn = 1;
	}

	/**
	 * Stores sound, a saved flag of 1 and levelCount, then replaces the store. It closes it until
	 * closeRecordStore throws, deletes and reopens it, then adds the record if the delete
	 * succeeded, which makes it record 1 in the new store, or else overwrites record 1.
	 */
	public static final void writeSave()
	{
		try
		{
			saveStore = RecordStore.openRecordStore("The Mummy", true);
		}
		catch (RecordStoreException e)
		{
		}
		setSaveByte(0, soundOn);
		setSaveByte(1, (byte)1);
		setSaveByte(2, levelCount);
		saveBuffer[0] = 0;
		// close until the store reports it is no longer open
		boolean closed = false;
		while (!closed)
		{
			try
			{
				saveStore.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
				closed = true;
			}
		}
		boolean deleted = false;
		try
		{
			RecordStore.deleteRecordStore("The Mummy");
			deleted = true;
		}
		catch (RecordStoreException e)
		{
		}
		try
		{
			saveStore = RecordStore.openRecordStore("The Mummy", true);
		}
		catch (RecordStoreException e)
		{
		}
		if (deleted)
		{
			try
			{
				saveStore.addRecord(saveBuffer, 0, 45);
			}
			catch (RecordStoreException e)
			{
			}
		}
		else
		{
			try
			{
				saveStore.setRecord(1, saveBuffer, 0, 45);
			}
			catch (RecordStoreException e)
			{
			}
		}
	}
}
