/*
 * Drives the real MIDlet through its intro and each main-menu entry with key presses from
 * GameDriver, then checks the game's static fields. JUnit runs the tests by name, a_ to f_, and
 * each one starts where the last one stopped. For example, a_ leaves the menu at index 0 and b_
 * turns sound back on. e_ stores a level count that f_ reads back after quitting ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import ralmetro.RalmeTroMidlet;

/** The intro and the main menu's jobs, in the order a player meets them; the last one quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @Test
    public void a_introLoadsImagesAndHoldsPressStartUntilSelect() throws Exception {
        start();
        for (int slot = 1; slot <= 16; slot++) {
            // Slots 11 to 13 may stay empty, because && binds before ||. So slot 12 passes
            // outright, while slot 14 needs a loaded image.
            assertTrue("image " + slot, slot >= 11 && slot <= 13 || Images.images[slot] != null);
        }
        // the host pauses and resumes the MIDlet, as when its window is minimised and restored
        MIDletAccess host = MIDletBridge.getMIDletAccess(RalmeTroMidlet.instance);
        host.pauseApp();
        host.startApp();
        // After the pause and resume the intro is still on text 28 and not done, so only the
        // SELECT below ends it.
        waitTicks(100);
        assertTrue(current() instanceof LevelCanvas);
        assertEquals(28, LevelCanvas.textId);
        assertFalse(RalmeTroMidlet.introDone);
        press(SELECT, () -> RalmeTroMidlet.introDone);
        waitForMenu(0);
        // There are five entries, and the later tests use index 1 for sound, 2 for how to play, 3
        // for credits and 4 for quit.
        assertEquals(5, GameCanvas.itemCount);
    }

    @Test
    public void b_menuMovesAndSoundTogglesTheTune() {
        press(DOWN);
        assertEquals(1, GameCanvas.menuIndex);
        waitFor("menu tune", () -> SoundPlayer.isPlaying(13));
        press(SELECT);
        // soundOn is 1 for on and 0 for off, and the menu tune stops along with it.
        assertEquals(0, GameCanvas.soundOn);
        assertFalse(SoundPlayer.isPlaying(13));
        press(SELECT);
        assertEquals(1, GameCanvas.soundOn);
        waitFor("menu tune again", () -> SoundPlayer.isPlaying(13));
        press(UP);
        press(UP);
        // Two UPs from index 1 end at 0, so UP at the top entry does not wrap to the last one.
        assertEquals(0, GameCanvas.menuIndex);
    }

    @Test
    public void c_howToPlayPagesSevenLinesAndReturns() {
        menuTo(2);
        press(SELECT, () -> GameCanvas.menuState == 2);
        waitForMenu(2);
        assertEquals("HOW TO PLAY", GameCanvas.pageLines[0]);
        for (int page = 1; page < 10; page++) {
            press(SELECT);
            // Each page holds seven lines, so nine presses move the offset through 7, 14 and on to
            // 63, and the tenth press goes back to the menu.
            assertEquals(page * 7, GameCanvas.pageOffset);
        }
        press(SELECT, () -> GameCanvas.menuState == 0);
        waitForMenu(0);
    }

    @Test
    public void d_creditsTurnOnTheirTimerAndAKeyReturns() {
        menuTo(3);
        press(SELECT, () -> GameCanvas.menuState == 3);
        waitForMenu(3);
        assertEquals(6, GameCanvas.pageCount);
        // No key is pressed here, so the credits' own timer is what moves them to offset 7.
        waitFor("second page", () -> GameCanvas.pageOffset == 7);
        press(SELECT, () -> GameCanvas.menuState == 0);
        waitForMenu(0);
    }

    @Test
    public void e_chooseLevelPicksAmongUnlockedLevels() {
        playLevel(0);
        assertEquals(0, GameState.levelNumber);
        quitLevel();
        // as a save that holds three unlocked levels
        GameCanvas.levelCount = 3;
        press(SELECT, () -> GameCanvas.menuState == 1);
        waitForMenu(1);
        press(LEFT);
        assertEquals(0, GameState.selectedLevel);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        // LEFT at the first level stays at 0, and three RIGHTs stop at 2, one below the level
        // count of 3.
        assertEquals(2, GameState.selectedLevel);
        press(DOWN);
        press(SELECT, () -> GameCanvas.menuState == 0);
        waitForMenu(0);
    }

    @Test
    public void f_quitKeepsSoundOffInTheSaveAndEnds() {
        menuTo(1);
        press(SELECT);
        // b_ left sound on, so this SELECT turns it off before quitting.
        assertEquals(0, GameCanvas.soundOn);
        menuTo(4);
        press(SELECT, () -> RalmeTroMidlet.instance == null);
        // what the next start reads first
        GameCanvas.resetGame();
        GameCanvas.loadSave();
        assertEquals(0, GameCanvas.soundOn);
        // Both values come back from the save, including the 3 that e_ set directly rather than
        // earned.
        assertEquals(3, GameCanvas.levelCount);
    }
}
