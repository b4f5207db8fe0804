package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import ralmetro.RalmeTroMidlet;

/**
 * Runs the MIDlet in MicroEmulator's Headless mode, in this JVM, and plays it through the keys of
 * the canvas on screen. Every wait is for a state of the game, with a deadline.
 */
final class GameDriver {
    /**
     * MIDP game key codes; the game's key index is -code - 1, so SELECT is 4 and RIGHT_SOFT is 6.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet and waits for the splash that holds "PRESS START". */
    static void start() throws Exception {
        // A phone finds /X.txt through any class; on this JVM a JDK class does not see the game's
        // folder, so the text resources are put where the game caches what it has read.
        String[] texts = { "/C.txt", "/H.txt", "/M0.txt", "/M1.txt", "/M2.txt", "/M3.txt", "/M4.txt", "/M5.txt",
                "/M6.txt" };
        for (int i = 0; i < texts.length; i++) {
            GameCanvas.resourceCache.put(texts[i],
                    Files.readAllBytes(Paths.get(GameDriver.class.getResource(texts[i]).toURI())));
        }
        Headless.main(new String[] { "--usesystemclassloader", "--device", TestDevice.class.getName(), "ralmetro.RalmeTroMidlet" });
        // slot 14 is drawn once the last splash holds
        waitFor("PRESS START", () -> current() instanceof LevelCanvas && GameState.spriteImage == 14);
        waitSettled((Canvas) current(), () -> RalmeTroMidlet.ticks);
    }

    static void startAtMenu() throws Exception {
        start();
        press(SELECT, () -> RalmeTroMidlet.introDone);
        waitForMenu(0);
    }

    static Displayable current() {
        return RalmeTroMidlet.instance == null ? null : Display.getDisplay(RalmeTroMidlet.instance).getCurrent();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // Every wait fails the test after 60 seconds instead of hanging.
            assertTrue("waited for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitTicks(int ticks) {
        int until = RalmeTroMidlet.ticks + ticks;
        waitFor(ticks + " ticks", () -> RalmeTroMidlet.ticks >= until);
    }

    /** Waits until the menu's loop runs on that screen, settled. */
    static void waitForMenu(int menuState) {
        waitFor("menu " + menuState, () -> current() == RalmeTroMidlet.menuCanvas && GameCanvas.menuState == menuState
                && !GameCanvas.exitMenu && GameCanvas.inMenu);
        waitSettled(RalmeTroMidlet.menuCanvas, () -> GameCanvas.lastTickMirror);
    }

    static boolean levelStarted() {
        return GameState.levelRunning && !GameState.halted;
    }

    static void waitForLevel() {
        waitFor("the level", GameDriver::levelStarted);
        waitSettled(RalmeTroMidlet.playCanvas, () -> PlayCanvas.lastTick);
    }

    /**
     * The loops clear the keys when their screen shows after a change; this waits until the screen
     * has shown through a pass of its loop, so that a key pressed now is read.
     */
    static void waitSettled(Canvas screen, IntSupplier loopTick) {
        waitFor("the screen settled", () -> {
            // Not settled while a screen change is still pending, even if the old screen is shown.
            if (!screen.isShown() || RalmeTroMidlet.screenChangePending) {
                return false;
            }
            int since = RalmeTroMidlet.ticks;
            // A tick after this point proves the loop ran with the screen up, after it had cleared
            // its keys.
            waitFor("a pass of the loop", () -> loopTick.getAsInt() > since);
            return screen.isShown() && !RalmeTroMidlet.screenChangePending;
        });
    }

    private static void key(int code, boolean down) {
        Displayable screen = current();
        if (screen instanceof LevelCanvas) {
            if (down) ((LevelCanvas) screen).keyPressed(code); else ((LevelCanvas) screen).keyReleased(code);
        } else if (screen instanceof GameCanvas) {
            if (down) ((GameCanvas) screen).keyPressed(code); else ((GameCanvas) screen).keyReleased(code);
        } else if (screen instanceof PlayCanvas) {
            if (down) ((PlayCanvas) screen).keyPressed(code); else ((PlayCanvas) screen).keyReleased(code);
        }
    }

    /**
     * Presses a key once and lets it go once what it does is done; the release waits until the game
     * has read it. A press is never repeated, so that it can't land on the next screen.
     */
    static void press(int code, BooleanSupplier done) {
        key(code, true);
        waitFor("key " + code + " done", done);
        key(code, false);
        // The release must be read before the next press, or the game would see the key still
        // held. A closed MIDlet ends the wait.
        waitFor("key " + code + " let go", () -> !GameCanvas.keyWasHeld[-code - 1] || RalmeTroMidlet.instance == null);
    }

    /** A press that the game reads where it stands. */
    static void press(int code) {
        press(code, () -> GameCanvas.keyWasHeld[-code - 1]);
    }

    /** Walks with the key held until the player stands at x, y, and checks that he goes no further. */
    static void walkTo(int code, int x, int y) {
        press(code, () -> {
            if (!playerAt(x, y)) {
                return false;
            }
            // 18 ticks is three 6 tick steps, enough to see that the player did not go on.
            waitTicks(18);
            assertTrue("stopped at " + x + ", " + y, playerAt(x, y));
            return true;
        });
    }

    static void menuTo(int index) {
        while (GameCanvas.menuIndex != index) {
            // One press per step, each waited on, so the index never overshoots.
            press(GameCanvas.menuIndex < index ? DOWN : UP);
        }
    }

    /** Chooses the main menu's PLAY, then the level, as a player does. */
    static void playLevel(int level) {
        menuTo(0);
        // With no level unlocked, PLAY starts the first level without the level menu.
        if (GameCanvas.levelCount == 0) {
            press(SELECT, GameDriver::levelStarted);
            waitForLevel();
            return;
        }
        press(SELECT, () -> GameCanvas.menuState == 1);
        waitForMenu(1);
        while (GameState.selectedLevel != level) {
            press(GameState.selectedLevel < level ? RIGHT : LEFT);
        }
        press(SELECT, GameDriver::levelStarted);
        waitForLevel();
    }

    /** Quits the level through the right soft key's dialog. */
    static void quitLevel() {
        press(RIGHT_SOFT, () -> GameState.dialogOpen);
        // The second line of the quit dialog leaves the level.
        press(DOWN);
        press(SELECT, () -> GameCanvas.leaveLevel == 1);
        waitForMenu(0);
    }

    /** A private field of the game: the player's cell, which a player reads off the screen. */
    static int field(String name) throws Exception {
        Field field = GameState.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    static boolean playerAt(int x, int y) {
        try {
            return field("playerX") == x && field("playerY") == y;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
