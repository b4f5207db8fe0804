/*
 * Holds the shared image table, filled by loadCore and LevelCanvas, plus a screen-sized off-screen
 * buffer; slot numbers such as 12 + splashIndex are what LevelCanvas hands to GameState as the
 * sprite image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Images {
    public static boolean loaded = false;
    public static Image fullBuffer;
    /**
     * Seventeen slots, 0 to 16; slots 12 to 14 hold the splash images.
     */
    public static Image[] images = {
            null, null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null, null,
            null
    };

    public static final void loadCore(boolean flag) {
        // The loaded flag makes repeated calls no-ops; a failed /F1.png load leaves slot 0 null
        // and the buffer is still created.
        if (!loaded) {
            try {
                images[0] = Image.createImage("/F1.png");
            } catch (IOException ignored) {
            }
            loaded = true;
            fullBuffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

    }

    public static final void releaseLevelImages() {
        images[12] = null;
        images[13] = null;
        images[14] = null;
    }

}
