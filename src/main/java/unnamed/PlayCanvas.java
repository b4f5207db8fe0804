/*
 * Runs one level on a canvas. startLevel loads the selected level, then updateLoop polls the
 * shared tick counter and performs one GameState.update and one synchronous repaint for each new
 * tick it sees. paint draws a loading percentage, nothing while halted, the pause screen, or the
 * full scene queued into GameState and then rendered. The painting flag, shared by paint,
 * updateLoop and onTick, stops new repaints being queued while one is in progress. Level 6 boss
 * gating is handled inline in the loop through GameState.roomExits.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

import ralmetro.RalmeTroMidlet;

/**
 * Level screen; startLevel blocks in updateLoop until leaveLevel reaches 1.
 */
public final class PlayCanvas extends FullCanvas {
    private static boolean painting;
    /**
     * Last tick value processed; if ticks advances by several between checks, only one update runs
     * for all of them.
     */
    public static int lastTick;

    public final void startLevel() {
        // Lets GameState reach this canvas while loadLevel runs.
        GameState.playCanvas = this;
        GameState.loadLevel(GameState.levelNumber);
        GameCanvas.exitMenu = false;
        // Reset after loading so a 1 left from an earlier exit or resume does not end the loop at
        // once.
        GameCanvas.leaveLevel = 0;
        // inMenu false during play; it is set true again on return so the menu loop in runGame
        // runs.
        GameCanvas.inMenu = false;
        updateLoop();
        GameCanvas.inMenu = true;
    }

    public void hideNotify() {
        SoundPlayer.stopAllSounds();
        // A set ignoreHide absorbs one hide event and is cleared, so the next hide is handled
        // normally.
        if (GameState.ignoreHide) {
            GameState.ignoreHide = false;
            return;
        }
        if (RalmeTroMidlet.state == 1) {
            SoundPlayer.stopAllSounds();
        }
        this.serviceRepaints();
    }

    public void showNotify() {
    }

    public final void updateLoop() {
        while (GameCanvas.leaveLevel < 1) {
            if (PlayCanvas.lastTick != RalmeTroMidlet.ticks) {
                if (!this.isShown()) {
                    // Losing the display records the play screen as the one to restore; startApp
                    // sends a resume during a running level to the menu instead.
                    RalmeTroMidlet.switchScreen(2);
                } else if (RalmeTroMidlet.screenChangePending && this.isShown()) {
                    RalmeTroMidlet.cancelScreenChange();
                }
                PlayCanvas.lastTick = RalmeTroMidlet.ticks;
                // level 6: room 11 stays closed until the boss is beaten
                if (GameState.levelNumber == 6 && GameState.roomIndex == 11 && !GameState.bossDefeated) {
                    GameState.roomExits[10][1] = false;
                    GameState.bossDefeated = false;
                    GameState.bossActive = true;
                }
                if (GameState.levelNumber == 6 && GameState.roomIndex == 10) {
                    GameState.bossActive = false;
                }
                if (GameState.levelNumber == 6 && GameState.bossDefeated) {
                    GameState.roomExits[10][1] = true;
                }
                GameState.update();
                // No repaint after the level ends or while a paint is still running; the loop then
                // waits for the next tick.
                if (GameCanvas.leaveLevel == 1 || painting) {
                    continue;
                }
                this.repaint();
                this.serviceRepaints();
            }
        }
    }

    public final void keyPressed(final int keyCode) {
        GameCanvas.handleKeyPress(keyCode, this.getGameAction(keyCode));
    }

    public final void keyReleased(final int keyCode) {
        GameCanvas.handleKeyRelease(keyCode, this.getGameAction(keyCode));
    }

    public final void paint(final Graphics graphics) {
        if (!this.isShown()) {
            return;
        }
        PlayCanvas.painting = true;
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        if (GameState.loading) {
            GameCanvas.textBuffer.setLength(0);
            // loadTotal must be nonzero while loading is set; for example 3 of 12 steps shows 25%.
            final int percent = GameState.loadProgress * 100 / GameState.loadTotal;
            GameCanvas.textBuffer.append(GameCanvas.getString(0)).append(percent).append("%");
            GameState.drawText(GameCanvas.screenWidth >> 1 << 8, GameCanvas.screenHeight >> 1 << 8,
                    GameState.anchorHCenter | GameState.anchorVCenter, GameCanvas.textBuffer.toString());
            GameCanvas.textBuffer.setLength(0);
            GameState.render(graphics);
            PlayCanvas.painting = false;
            return;
        }
        // When halted nothing is queued or rendered; only the painting flag is cleared.
        if (GameState.halted) {
            PlayCanvas.painting = false;
            return;
        }
        // While paused only the pause screen is drawn, so the paused checks inside this branch
        // always pass.
        if (!GameCanvas.paused) {
            GameState.drawBackground();
            GameState.drawMap();
            if (GameState.hudVisible && !GameCanvas.paused) {
                GameState.drawHud();
            }
            if (GameState.messageVisible && !GameCanvas.paused) {
                GameState.drawMessage();
            }
            GameState.drawItems();
            GameState.drawEnemies();
            GameState.drawPlayer();
            GameState.drawStatus();
            if (GameState.dialogOpen && !GameCanvas.paused) {
                GameState.drawDialog();
            }
        } else {
            GameState.drawPauseScreen();
        }
        GameState.render(graphics);
        PlayCanvas.painting = false;
    }

    public final void onTick() {
        // Each call counts one loading step toward the percentage paint shows, and repaints
        // synchronously unless a paint is already running.
        GameState.loadProgress++;
        if (!PlayCanvas.painting) {
            this.repaint();
            this.serviceRepaints();
        }
    }
}
