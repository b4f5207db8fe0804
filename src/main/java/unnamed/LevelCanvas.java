/*
 * Full-screen splash canvas used during startup. Each instance loads one splash image into Images
 * slot 12, 13 or 14 by its index, records the screen size and draws that image centred, with
 * optional text and, for index 1, a progress bar. Drawing happens only while active is set, which
 * is true just during loadAssets and holdScreen. holdScreen blocks its caller until the tick
 * deadline passes or a key ends it, and loadAssets fills the game's image slots in sequence. Size,
 * text and timing fields are static, so the latest instance sets them for all.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ralmetro.RalmeTroMidlet;

public final class LevelCanvas extends FullCanvas {
    /**
     * Set while paint runs so holdScreen does not queue another repaint meanwhile.
     */
    private static boolean drawing;
    public static int width;
    public static int height;
    /**
     * Absolute RalmeTroMidlet.ticks value at which holdScreen may end; 150 ticks of 20 ms is about
     * 3 seconds.
     */
    public static int stopTick;
    public static int textId;
    private static boolean active;
    public static int splashIndex;
    public int progress;
    public int spare;

    public LevelCanvas(String path, int imageWidth, int imageHeight, int textId, int index) {
        progress = 0;
        spare = 0;
        // The image is picked by index, not by path; each later index drops the previous slot and
        // calls System.gc first, so only one splash stays loaded. A failed load leaves the slot
        // null.
        if (index == 0) {
            try {
                Images.images[12] = Image.createImage("/L1.png");
            } catch (IOException ex) {
            }
        } else if (index == 1) {
            Images.images[12] = null;
            System.gc();
            try {
                Images.images[13] = Image.createImage("/L2.png");
            } catch (IOException ex) {
            }
        } else {
            Images.images[13] = null;
            System.gc();
            try {
                Images.images[14] = Image.createImage("/L3.png");
            } catch (IOException ex) {
            }
        }
        width = imageWidth;
        height = imageHeight;
        active = false;
        LevelCanvas.textId = textId;
        splashIndex = index;
        if (path != "") {
            stopTick = RalmeTroMidlet.ticks + 150;
        }

        try {
            // Every construction refreshes GameCanvas.screenWidth and screenHeight from this
            // canvas.
            this.initSize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final void initSize() throws Exception {
        GameCanvas.screenWidth = this.getWidth();
        GameCanvas.screenHeight = this.getHeight();
    }

    public final void paint(final Graphics graphics) {
        // Repaints that arrive while neither loadAssets nor holdScreen is running draw nothing.
        if (this.isShown() && active) {
            drawing = true;
            GameState.spriteSrcY = 0;
            GameState.spriteHeight = LevelCanvas.height;
            GameState.spriteSrcX = 0;
            GameState.spriteFrame = 0;
            // Must match the slot filled in the constructor: index 0, 1 and 2 map to slots 12, 13
            // and 14.
            GameState.spriteImage = (byte) (12 + LevelCanvas.splashIndex);
            GameState.spriteWidth = LevelCanvas.width;
            // Coordinates are shifted left 8 bits; a 176-wide image on a 240-wide screen gives (64
            // >> 1) << 8 = 8192.
            GameState.spriteX = (GameCanvas.screenWidth - LevelCanvas.width >> 1 << 8);
            GameState.spriteY = (GameCanvas.screenHeight - LevelCanvas.height >> 1 << 8);
            GameState.spriteFlags = Sprite.TRANS_NONE;
            GameState.drawSprite(2);
            if (LevelCanvas.textId != -1) {
                // 51200 is 200 << 8, so the text sits at y 200 in the same scaled units.
                GameState.drawText(GameCanvas.screenWidth >> 1 << 8, 51200, GameState.anchorHCenter,
                        GameCanvas.getString(textId));
            }
            GameState.render(graphics);
            if (LevelCanvas.splashIndex == 1) {
                // loading progress bar
                graphics.setColor(0);
                graphics.drawRect(10, 160, 156, 10);
                graphics.setColor(0);
                // progress grows by 29 per step in loadAssets, so five steps fill 145 of the
                // 156-pixel outline.
                graphics.fillRect(10, 160, this.progress, 10);
            }
            LevelCanvas.drawing = false;
        }
    }

    public void loadAssets() {
        active = true;
        GameCanvas.clearInputState();
        // If the canvas has lost the display, the menu screen is recorded as pending; if it is
        // back while a change is pending, that change is cancelled.
        if (!this.isShown()) {
            RalmeTroMidlet.switchScreen(1);
        } else if (RalmeTroMidlet.screenChangePending && this.isShown()) {
            RalmeTroMidlet.cancelScreenChange();
        }

        this.progress += 29;
        // repaint only queues a paint and nothing here services it, so the bar can lag behind the
        // loads.
        this.repaint();
        try {
            Images.images[2] = Image.createImage("/C1.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[3] = Image.createImage("/C2.png");
        } catch (IOException exception) {
        }
        this.progress += 29;
        this.repaint();
        try {
            Images.images[4] = Image.createImage("/C3.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[1] = Image.createImage("/OB1.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[6] = Image.createImage("/DNS.png");
        } catch (IOException exception) {
        }
        this.progress += 29;
        this.repaint();
        try {
            Images.images[7] = Image.createImage("/DEW.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[8] = Image.createImage("/E1.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[9] = Image.createImage("/E2.png");
        } catch (IOException exception) {
        }
        this.progress += 29;
        this.repaint();
        try {
            Images.images[10] = Image.createImage("/E3.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[5] = Image.createImage("/LT.png");
        } catch (IOException exception) {
        }
        try {
            Images.images[15] = Image.createImage("/PP.png");
        } catch (IOException exception) {
        }

        // A blank mutable 320x320 image; createImage with sizes throws no IOException, so it needs
        // no try.
        Images.images[16] = Image.createImage(320, 320);

        this.progress += 29;
        this.repaint();

        active = false;
    }

    public final void holdScreen() {
        active = true;
        GameCanvas.clearInputState();
        // With textId -1 the loop ends once stopTick is reached; with any other text id only a key
        // edge on index 4 or 5 can end it.
        while (RalmeTroMidlet.ticks < stopTick || LevelCanvas.textId != -1) {
            if (!this.isShown()) {
                RalmeTroMidlet.switchScreen(1);
            } else if (RalmeTroMidlet.screenChangePending && this.isShown()) {
                RalmeTroMidlet.cancelScreenChange();
            }
            GameCanvas.updateKeyStates();
            // The loading splash, index 1, cannot be skipped by key.
            if (LevelCanvas.splashIndex != 1
                    && (GameCanvas.keyEdge[4] || GameCanvas.keyEdge[5])) {
                break;
            }
            // No repaint is queued while paint is running, and serviceRepaints makes each pass
            // wait for its paint.
            if (!drawing) {
                this.repaint();
                this.serviceRepaints();
            }
        }
        active = false;
    }

    public final void keyPressed(final int keyCode) {
        // Keys are passed on with their game action; holdScreen reads the result through
        // updateKeyStates and keyEdge.
        GameCanvas.handleKeyPress(keyCode, this.getGameAction(keyCode));
    }

    public final void keyReleased(final int keyCode) {
        GameCanvas.handleKeyRelease(keyCode, this.getGameAction(keyCode));
    }
}
