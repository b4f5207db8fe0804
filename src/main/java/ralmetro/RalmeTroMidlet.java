/*
 * Runs the application on two timers. A fixed-rate 20 ms task advances the shared tick counter,
 * the GameState countdowns and the blink phase. A one-shot task started 250 ms after construction
 * runs runGame, which shows three splash canvases and then alternates between the menu GameCanvas
 * and a PlayCanvas level, blocking inside each. The static state field records which of the three
 * screens is current so startApp can restore it on resume. quit saves, destroys the MIDlet and
 * clears instance, which runGame checks so it can stop.
 */
package ralmetro;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LevelCanvas;
import unnamed.GameState;
import unnamed.PlayCanvas;
import unnamed.Images;
import unnamed.GameCanvas;
import unnamed.SoundPlayer;

public final class RalmeTroMidlet extends MIDlet {
    /**
     * Set by the constructor and cleared by quit; runGame returns when it finds it null.
     */
    public static RalmeTroMidlet instance;

    private static Timer gameTimer;
    private static Timer uiTimer;
    private static TimerTask gameTask;
    private static TimerTask uiTask;

    public static PlayCanvas playCanvas;

    public static GameCanvas menuCanvas;

    private static LevelCanvas levelCanvas;

    /**
     * Incremented once per 20 ms game tick by the timer thread and polled from the runGame thread,
     * hence volatile; 150 ticks is about 3 seconds.
     */
    public static volatile int ticks = 0;
    public static int state = 0;
    /**
     * Raised on entry to the game task body and lowered on exit, so it is nonzero only while a
     * tick is being processed.
     */
    public static int runCounter;
    public static boolean screenChangePending;
    public static boolean introDone = false;
    public int counter = 0;

    public RalmeTroMidlet() {
        instance = this;
        introDone = false;
        ticks = 0;
        gameTimer = new Timer();
        // game tick every 20 ms
        gameTask = new TimerTask() {
            public void run() {
                runCounter++;
                ticks++;
                // The random seed steps on every tick, even while GameState.halted is set.
                GameCanvas.stepRandomSeed();

                if (!GameState.halted) {
                    GameState.tickCount++;

                    // Countdowns freeze while paused is set (set by pauseApp) or a dialog
                    // is open.
                    if (GameState.countdownActive && GameCanvas.paused == false
                            && GameState.dialogOpen == false) {
                        // Decrements once per tick and clamps at zero, so a countdown of 50
                        // reaches 0 after 50 ticks, about one second.
                        if (--GameState.countdown <= 0) {
                            GameState.countdown = 0;
                        }
                        // On level 6 during a running level, any tick that leaves the countdown
                        // above zero sets paused, and the condition above then freezes the
                        // countdown until paused is cleared elsewhere.
                        if (GameState.levelRunning && GameState.levelNumber == 6 && GameState.countdown != 0) {
                            GameCanvas.paused = true;
                        }

                    }
                    if (GameState.secondCountdownActive && GameCanvas.paused == false
                            && GameState.dialogOpen == false
                            && --GameState.secondCountdown <= 0) {
                        GameState.secondCountdown = 0;
                    }

                    // blinkPhase alternates between 0 and 1 every 12 ticks, that is every 240 ms.
                    if (++GameState.blinkTimer == 12) {
                        GameState.blinkTimer = 0;
                        GameState.blinkPhase++;
                        GameState.blinkPhase &= 1;
                    }
                }

                runCounter--;

            }

        };
        gameTimer.scheduleAtFixedRate(gameTask, 0, 20);

        uiTimer = new Timer();
        uiTask = new TimerTask() {
            public void run() {
                runGame();
            }
        };
        // runGame only returns after quit, so until then it holds this timer's thread.
        uiTimer.schedule(uiTask, 250);

    }

    public final void startApp() {
        // On the first start an empty placeholder canvas is shown; an empty path skips setting
        // stopTick in the LevelCanvas constructor. A resume before the intro finishes shows the
        // splash that runGame holds again.
        if (introDone == false) {
            if (levelCanvas == null) {
                System.gc();
                levelCanvas = new LevelCanvas("", 10, 10, -1, 0);
            }
            Display.getDisplay(this).setCurrent(levelCanvas);
        } else {
            // Resuming mid-level returns to the menu canvas with menuState 3 and leaveLevel 1,
            // which ends PlayCanvas.updateLoop.
            if (GameState.levelRunning) {
                GameCanvas.leaveLevel = 1;
                GameCanvas.menuState = 3;
                Display.getDisplay(this).setCurrent(menuCanvas);
            } else {
                // Values 0, 1 and 2 map to the splash, menu and play canvases as runGame assigns
                // them; any other value leaves the display unchanged.
                switch (state) {
                    case 0:
                        Display.getDisplay(this).setCurrent(levelCanvas);
                        break;
                    case 1:
                        Display.getDisplay(this).setCurrent(menuCanvas);
                        break;
                    case 2:
                        Display.getDisplay(this).setCurrent(playCanvas);
                        break;
                }
            }
        }
        // Runs on every start or resume, whichever branch was taken.
        GameCanvas.clearInputState();
    }

    public final void pauseApp() {
        SoundPlayer.stopAllSounds();
        GameCanvas.paused = true;
    }

    /**
     * Records the screen to restore and flags a pending change; canvases call this from their
     * loops when they find they are not shown.
     */
    public static final void switchScreen(final int n) {
        state = n;
        screenChangePending = true;
        GameCanvas.clearInputState();
    }

    /**
     * Called by a canvas that is shown again while a change is still pending.
     */
    public static final void cancelScreenChange() {
        screenChangePending = false;
        GameCanvas.clearInputState();
    }

    public final void destroyApp(boolean b) {

    }

    public final static void quit() {
        // The save is written while instance is still set, before the MIDlet is destroyed and
        // instance is cleared.
        GameCanvas.writeSave();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public final void runGame() {
        // Busy-waits for startApp's placeholder canvas, whose constructor also fills
        // GameCanvas.screenWidth and screenHeight, which loadCore then uses to size fullBuffer.
        while (levelCanvas == null) {
            // wait until startApp has created the first canvas
        }
        GameCanvas.resetGame();
        GameCanvas.loadSave();
        SoundPlayer.initSounds();
        GameState.setPalette(100, 10, 10);
        Images.loadCore(false);

        state = 0;
        // Each splash canvas replaces the previous one and holdScreen blocks for its duration; the
        // first shows for 150 ticks unless a key skips it.
        levelCanvas = new LevelCanvas("/L1.png", 176, 208, -1, 0);
        Display.getDisplay(this).setCurrent(levelCanvas);
        levelCanvas.holdScreen();

        levelCanvas = new LevelCanvas("/L2.png", 176, 208, -1, 1);
        Display.getDisplay(this).setCurrent(levelCanvas);
        // The second splash loads the game images while drawing its progress bar, then is held
        // like the others.
        levelCanvas.loadAssets();

        levelCanvas.holdScreen();
        // Text id 28 keeps holdScreen looping until a key edge, since reaching the tick limit
        // alone cannot end its loop.
        levelCanvas = new LevelCanvas("/L3.png", 176, 208, 28, 2);
        Display.getDisplay(this).setCurrent(levelCanvas);
        levelCanvas.holdScreen();
        levelCanvas = null;

        introDone = true;

        // Main cycle: the menu runs until inMenu is cleared, then a level plays, then the menu is
        // rebuilt.
        while (true) {

            GameState.setPalette(100, 10, 10);

            menuCanvas = new GameCanvas();
            state = 1;
            Display.getDisplay(this).setCurrent(menuCanvas);

            GameCanvas.clearInputState();
            GameCanvas.menuState = 0;
            GameCanvas.inMenu = true;
            GameState.menuRedraw = true;

            // runMenu is called again and again, with a save written before each pass, until
            // something clears inMenu to start a level.
            while (GameCanvas.inMenu) {
                if (GameCanvas.soundOn == 0) {
                    SoundPlayer.stopAllSounds();
                }
                GameCanvas.writeSave();
                menuCanvas.runMenu();
                // After QUIT the MIDlet is destroyed, but not every host stops this thread; it ends
                // here, before another pass rewrites the save.
                if (instance == null) {
                    return;
                }
            }

            // The chosen level is copied in before the per-level flags are reset; level 6 also
            // restarts its boss state.
            GameState.levelNumber = GameState.selectedLevel;
            GameState.setPalette(98, 25, 66);
            GameState.levelLoaded = false;
            if (GameState.levelNumber == 6) {
                GameState.bossActive = false;
                GameState.bossDefeated = false;
            }
            GameState.levelRunning = false;

            playCanvas = new PlayCanvas();

            state = 2;
            Display.getDisplay(this).setCurrent(playCanvas);

            GameCanvas.clearInputState();
            // Blocks until the level ends; afterwards the splash image slots are released and the
            // next pass builds a fresh menu canvas.
            playCanvas.startLevel();

            Images.releaseLevelImages();

            playCanvas = null;
        }
    }
}
