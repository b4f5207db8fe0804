/*
 * Plays the first level from the main menu with GameDriver key presses and walks, checking
 * GameState and GameCanvas fields along the way. The tests run by name, a_ to c_. a_ clears the
 * level and unlocks the second one, b_ restarts the first level from the chooser and springs its
 * trap, and c_ pauses, opens the exit dialog and then quits.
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

/** LEVEL 1 as a new player meets it: doors and items, the trap, pause and the exit dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void startGame() throws Exception {
        startAtMenu();
    }

    @Test
    public void a_doorsOpenOnceItemsAreTakenAndTheLastExitUnlocksTheNextLevel() {
        playLevel(0);
        // Loading has reached its total of three steps, so the level is ready to play.
        assertEquals(3, GameState.loadTotal);
        assertEquals(3, GameState.loadProgress);
        assertTrue(GameState.countdownActive && GameState.hudVisible);
        assertTrue(playerAt(1, 10));
        // the first room's item keeps its door shut, and walls stop the player
        walkTo(RIGHT, 9, 10);
        assertFalse(GameState.roomExits[0][1]);
        walkTo(UP, 9, 1);
        // Walking up to (9, 1) takes the item, and that opens the first room's right exit.
        assertTrue(GameState.roomExits[0][1]);
        walkTo(DOWN, 9, 10);
        // The wait also ends if the level is left, so the next line tells a room change apart from
        // an early finish.
        press(RIGHT, () -> GameState.roomIndex == 2 && playerAt(0, 10) || GameCanvas.leaveLevel == 1);
        assertTrue(GameState.roomIndex == 2);
        press(RIGHT, () -> GameCanvas.leaveLevel == 1);
        // Leaving from room 2 raises the unlocked level count to 2.
        assertEquals(2, GameCanvas.levelCount);
        waitForMenu(0);
        press(SELECT, () -> GameCanvas.menuState == 1);
        waitForMenu(1);
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, GameState.selectedLevel);
        // the save that the next start reads
        GameCanvas.levelCount = 0;
        GameCanvas.loadSave();
        // Clearing the count first shows that the 2 is read back from the save, not kept in
        // memory.
        assertEquals(2, GameCanvas.levelCount);
    }

    @Test
    public void b_actionAfterATrapPutsTheRoomAndThePlayerBack() {
        // The chooser is still at level 1 from a_, so LEFT picks the first level again.
        press(LEFT);
        press(SELECT, GameDriver::levelStarted);
        waitForLevel();
        assertEquals(0, GameState.levelNumber);
        walkTo(RIGHT, 9, 10);
        walkTo(UP, 9, 1);
        walkTo(LEFT, 6, 1);
        assertTrue(GameState.messageVisible);
        press(SELECT, () -> !GameState.messageVisible);
        // Dismissing the trap's message puts the player back at the start and shuts the exit that
        // the item had opened.
        assertTrue(playerAt(1, 10));
        assertFalse(GameState.roomExits[0][1]);
        walkTo(RIGHT, 9, 10);
    }

    @Test
    public void c_pauseStopsTheClockAndTheExitDialogAsks() {
        press(LEFT_SOFT, () -> GameCanvas.paused);
        int countdown = GameState.countdown;
        waitTicks(30);
        // The countdown holds still across 30 ticks while paused.
        assertEquals(countdown, GameState.countdown);
        press(LEFT_SOFT, () -> !GameCanvas.paused);
        press(LEFT_SOFT, () -> GameCanvas.paused);
        // SELECT also ends a pause, just as the left soft key does.
        press(SELECT, () -> !GameCanvas.paused);
        waitFor("the clock", () -> GameState.countdown < countdown);
        press(RIGHT_SOFT, () -> GameState.dialogOpen);
        press(SELECT, () -> !GameState.dialogOpen);
        // SELECT closes the exit dialog, yet the level keeps running.
        assertTrue(levelStarted());
        quitLevel();
    }
}
