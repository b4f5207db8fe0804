/*
 * Plays GAME OVER twice on one MIDlet started before both tests, and the name order runs the mummy
 * test first. Each test leaves through the dialog's second line, which closes the dialog and
 * returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** GAME OVER, by an enemy and by the clock, with its RETRY and QUIT TO MENUS. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {
    @BeforeClass
    public static void startGame() throws Exception {
        startAtMenu();
        // as a save that holds two unlocked levels
        GameCanvas.levelCount = 2;
    }

    @Test
    public void a_theMummyEndsTheGameRetryRestartsAndQuitLeaves() {
        playLevel(1);
        assertEquals(1, GameState.levelNumber);
        waitFor("the mummy", () -> GameState.dialogOpen);
        assertTrue(GameState.rightSoftKeyDisabled);
        // SELECT on the dialog's first line reloads the same level, so the dialog closes and the
        // player stands on the start cell again.
        press(SELECT, () -> !GameState.dialogOpen);
        assertTrue(levelStarted());
        assertTrue(playerAt(1, 9));
        waitFor("the mummy again", () -> GameState.dialogOpen);
        press(DOWN);
        press(SELECT, () -> GameCanvas.leaveLevel == 1);
        waitForMenu(0);
        // Closing the dialog clears the flag.
        assertFalse(GameState.rightSoftKeyDisabled);
    }

    @Test
    public void b_theClockRunningOutEndsTheGame() {
        playLevel(0);
        // one second left
        GameState.countdown = 50;
        waitFor("the clock", () -> GameState.dialogOpen);
        // The clock stops at zero, and zero with the clock on counts as being caught.
        assertEquals(0, GameState.countdown);
        press(DOWN);
        press(SELECT, () -> GameCanvas.leaveLevel == 1);
        waitForMenu(0);
    }
}
