/*
 * Plays the seventh level through the boss of room 11, a retry, THE END and the credits, back to
 * the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** LEVEL 7: the boss of room 11, THE END and the credits that no key skips. */
public class LastLevelTest {
    @Test
    public void theBossChasesAndGuardsTheDoorAndTheEndRunsTheCredits() throws Exception {
        startAtMenu();
        // as a save that holds all seven levels
        GameCanvas.levelCount = 7;
        playLevel(6);
        // This level has no time limit.
        assertFalse(GameState.countdownActive);
        press(RIGHT, () -> GameState.roomIndex == 11);
        waitFor("the boss", () -> GameState.bossActive);
        // Room 11 still holds an item, so its right exit stays shut.
        assertFalse(GameState.roomExits[10][1]);
        waitFor("the boss catching the player", () -> GameState.dialogOpen);
        press(SELECT, () -> !GameState.dialogOpen);
        // The retry reloads the level, which resets the boss flags.
        assertFalse(GameState.bossActive);
        press(RIGHT, () -> !GameState.levelRunning);
        assertTrue(GameState.bossDefeated);
        assertTrue(GameState.messageVisible);
        // The count stays at seven, the cap of min(levelNumber + 2, 7).
        assertEquals(7, GameCanvas.levelCount);
        waitForMenu(3);
        press(SELECT);
        // The press leaves the credits where they are.
        assertEquals(3, GameCanvas.menuState);
        waitFor("the credits' end", () -> GameCanvas.menuState == 0 && !GameState.showEndCredits);
        waitForMenu(0);
    }
}
