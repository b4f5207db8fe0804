package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game itself: the draw queue that every canvas fills and render paints in four layers, and
 * the level game that PlayCanvas runs (rooms, the player, items, traps, enemies, the boss, the
 * dialogs and the timers that the MIDlet's tick counts down).
 */
public final class GameState {
    // Text anchors for drawText; menu text is drawn with menuFont.
    public static final int anchorHCenter = Graphics.HCENTER;
    public static final int anchorVCenter = Graphics.VCENTER;
    /**
     * Equals plain HCENTER, so only text anchored by HCENTER alone gets the menu bar; drawPanel's
     * HCENTER | VCENTER text never does.
     */
    public static final int menuFont = anchorHCenter;

    // Image region for addDrawCommand: slot, source rectangle, position in pixels and MIDP anchor.
    public static int drawImageIndex, drawSourceX, drawSourceY, drawWidth, drawHeight, drawX, drawY,
            drawAnchor;
    // Sprite for drawSprite: position in 8.8 fixed point, frames side by side along the source row.
    public static byte spriteImage;
    public static int spriteSrcX, spriteSrcY, spriteWidth, spriteHeight, spriteFrame, spriteX, spriteY,
            spriteFlags;

    public static boolean menuRedraw, ignoreHide;
    public static boolean menuFadeReset = true;
    public static int selectedLevel, levelNumber;

    public static PlayCanvas playCanvas;
    // No level is drawn or counted down until one is loaded.
    public static boolean halted = true;
    public static boolean loading, levelLoaded, levelRunning, hudVisible, messageVisible, dialogOpen,
            rightSoftKeyDisabled;
    public static int loadProgress, loadTotal;
    public static int tickCount, blinkTimer, blinkPhase;
    public static boolean countdownActive, secondCountdownActive;
    public static int countdown, secondCountdown;
    public static boolean bossActive, bossDefeated, showEndCredits;
    /** Counted from 1; room r's exits are roomExits[r - 1][0] (left) and [1] (right). */
    public static int roomIndex;
    public static boolean[][] roomExits;

    // Ten ints a queued command: layer, slot, source x, y, width, height, x, y, transform, anchor.
    // Slot -1 is a bar filled with the colour held in the source x.
    private static final int QUEUE_LENGTH = 512;
    /**
     * 512 commands of ten ints each, so command n starts at n * 10; the third command (n = 2)
     * starts at 20.
     */
    private static final int[] queue = new int[QUEUE_LENGTH * 10];
    private static int queued;
    private static int backColor;

    // A room is 11 x 12 cells of 16 pixels; a cell holds one of these.
    private static final int COLUMNS = 11, ROWS = 12, CELL = 16;
    private static final byte FLOOR = 0, WALL = 1, TRAP = 2, ITEM = 3;
    private static final int MUMMY = 0, SCARAB = 1, BOSS = 2;
    // Directions 0 up, 1 down, 2 left, 3 right, in the order of the keyMask bits.
    private static final int[] stepX = { 0, 0, -1, 1 };
    private static final int[] stepY = { -1, 1, 0, 0 };

    private static final int[] trapLines = { 23, 24, 25, 26 };
    private static final int[] endLines = { 27 };
    private static final int[] gameOverLines = { 16, 17, 18 };
    private static final int[] quitLines = { 18, 21, 22 };
    private static final int[] pauseLines = { 19, 20 };

    private static String[] levelRows;
    private static byte[][] rooms;
    private static int roomCount;
    private static int playerX, playerY, entryX, entryY, facing;
    private static boolean walking, trapped, ending, mapDirty;
    private static int nextStepTick, lastEnemyTick;
    private static int enemyCount;
    private static final int[] enemyX = new int[COLUMNS * ROWS];
    private static final int[] enemyY = new int[COLUMNS * ROWS];
    private static final int[] enemyType = new int[COLUMNS * ROWS];
    private static final int[] enemyDir = new int[COLUMNS * ROWS];
    private static int[] messageLines, dialogLines;
    private static int dialogIndex;

    public static final void setPalette(int r, int g, int b) {
        backColor = r << 16 | g << 8 | b;
    }

    private static final void queue(int layer, int slot, int sourceX, int sourceY, int width, int height,
            int x, int y, int transform, int anchor) {
        // A full queue drops further commands for this frame; render empties it again.
        if (queued == QUEUE_LENGTH) {
            return;
        }
        int i = queued++ * 10;
        queue[i] = layer;
        queue[i + 1] = slot;
        queue[i + 2] = sourceX;
        queue[i + 3] = sourceY;
        queue[i + 4] = width;
        queue[i + 5] = height;
        queue[i + 6] = x;
        queue[i + 7] = y;
        queue[i + 8] = transform;
        queue[i + 9] = anchor;
    }

    public static final void addDrawCommand(int layer) {
        queue(layer, drawImageIndex, drawSourceX, drawSourceY, drawWidth, drawHeight, drawX, drawY, 0,
                drawAnchor);
    }

    public static final void drawSprite(int layer) {
        // Frames sit side by side, so frame 2 of a 16 pixel strip starts 32 pixels right of
        // spriteSrcX; 8.8 positions lose the fraction, so 0x1280 draws at pixel 18.
        queue(layer, spriteImage, spriteSrcX + spriteFrame * spriteWidth, spriteSrcY, spriteWidth,
                spriteHeight, spriteX >> 8, spriteY >> 8, spriteFlags, 0);
    }

    /**
     * Queues text in the 6 x 8 font of slot 0 on layer 3; x and y are 8.8 fixed point. Returns the
     * pixel x just past the last glyph.
     */
    public static final int drawText(int x, int y, int anchor, String text) {
        // Six pixels a glyph: "PLAY" is 24 wide, so centred on pixel 88 it starts at 76.
        int width = text.length() * 6;
        x >>= 8;
        y >>= 8;
        if ((anchor & anchorHCenter) != 0) {
            x -= width >> 1;
        }
        if ((anchor & anchorVCenter) != 0) {
            // Half of the 8 pixel glyph height.
            y -= 4;
        }
        // The chosen menu item gets a bar in the pulse colour behind it.
        if (anchor == menuFont && GameCanvas.itemCount > 0 && GameCanvas.loopIndex == GameCanvas.menuIndex) {
            // The bar reaches 2 pixels past the text on each side and 1 above and below, so 8
            // pixel text gets a 10 pixel bar.
            queue(3, -1, GameCanvas.fadeRed << 16 | GameCanvas.fadeGreen << 8 | GameCanvas.fadeBlue, 0,
                    width + 4, 10, x - 2, y - 1, 0, 0);
        }
        for (int i = 0; i < text.length(); i++) {
            // The font strip starts at the space (32): 'A' (65) is read from source x 198.
            queue(3, 0, (text.charAt(i) - 32) * 6, 0, 6, 8, x + i * 6, y, 0, 0);
        }
        return x + width;
    }

    /**
     * Fills the frame buffer with the palette colour, draws the queued commands layer by layer,
     * copies the frame to g and empties the queue.
     */
    public static final void render(Graphics g) {
        Graphics buffer = Images.fullBuffer.getGraphics();
        buffer.setColor(backColor);
        buffer.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Layers 0 to 3 are drawn in turn; inside a layer, in queue order. A command on any other
        // layer is never drawn.
        for (int layer = 0; layer < 4; layer++) {
            for (int i = 0; i < queued * 10; i += 10) {
                if (queue[i] != layer) {
                    continue;
                }
                // A negative slot is a bar, not an image, and its colour rides in the source x.
                if (queue[i + 1] < 0) {
                    buffer.setColor(queue[i + 2]);
                    buffer.fillRect(queue[i + 6], queue[i + 7], queue[i + 4], queue[i + 5]);
                } else {
                    buffer.drawRegion(Images.images[queue[i + 1]], queue[i + 2], queue[i + 3], queue[i + 4],
                            queue[i + 5], queue[i + 8], queue[i + 6], queue[i + 7], queue[i + 9]);
                }
            }
        }
        g.drawImage(Images.fullBuffer, 0, 0, 0);
        // Emptied after every frame, so each frame must queue all it shows again.
        queued = 0;
    }

    /**
     * Reads /M<n>.txt: the number of rooms, the time limit in seconds, then 12 rows of 11 cells a
     * room. One loading step is counted per room and one when the level is ready.
     */
    public static final void loadLevel(int n) {
        // Halted first: the loading paint shares the text buffer that loadText uses.
        halted = true;
        String name = new StringBuffer("/M").append(n).append(".txt").toString();
        GameCanvas.loadText(1, name);
        roomCount = Integer.parseInt(GameCanvas.pageLines[0].trim());
        // The count line, the time limit line, then 12 lines a room: 3 rooms read 38 lines.
        GameCanvas.loadText(2 + roomCount * ROWS, name);
        levelRows = GameCanvas.pageLines;
        loadProgress = 0;
        // One step per room plus one for the level being ready: 3 rooms give 4.
        loadTotal = roomCount + 1;
        loading = true;
        rooms = new byte[roomCount][COLUMNS * ROWS];
        roomExits = new boolean[roomCount][2];
        for (int r = 1; r <= roomCount; r++) {
            restoreCells(r);
            // Room 1 can never be left to the left; every later room is open that way. The right
            // exits are set by restoreCells.
            roomExits[r - 1][0] = r > 1;
            playCanvas.onTick();
        }
        int start = 0;
        // Scans room 1 row by row for the 'P'; a 'P' at column 1 of row 9 stops at 100, which
        // gives x 1, y 9. Room 1 must hold a 'P'.
        while (levelRows[2 + start / COLUMNS].charAt(start % COLUMNS) != 'P') {
            start++;
        }
        // Cleared before enterRoom, as makeEnemies leaves the boss out while bossDefeated is set.
        bossActive = false;
        bossDefeated = false;
        enterRoom(1, start % COLUMNS, start / COLUMNS);
        facing = 1;
        int limit = Integer.parseInt(levelRows[1].trim());
        countdownActive = limit > 0;
        // 50 ticks a second: a 90 second limit is 4500 ticks. A limit of 0 or less means no clock.
        countdown = limit * 50;
        secondCountdownActive = false;
        ending = false;
        trapped = false;
        messageVisible = false;
        // RETRY from GAME OVER comes through here, so this also closes that dialog and gives the
        // right soft key back.
        closeDialog();
        GameCanvas.paused = false;
        hudVisible = true;
        levelLoaded = true;
        levelRunning = true;
        playCanvas.onTick();
        // Unhalted only once every flag above is set, so update never sees a level half loaded.
        halted = false;
        loading = false;
        SoundPlayer.playSound(0, false);
    }

    /** Puts room r's cells back as the file has them. */
    private static final void restoreCells(int r) {
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            // '#' gives 1 (WALL), 'T' 2 (TRAP), '*' 3 (ITEM); any other letter, 'P', 'M', 'S' and
            // 'B' among them, gives 0 (FLOOR).
            rooms[r - 1][i] = (byte) ("#T*".indexOf(levelRows[2 + (r - 1) * ROWS + i / COLUMNS].charAt(i % COLUMNS)) + 1);
        }
        // Put back items shut the right exit again.
        openRightExit(r);
    }

    /** Room r's right exit is open while the room holds no item. */
    private static final void openRightExit(int r) {
        boolean items = false;
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            items |= rooms[r - 1][i] == ITEM;
        }
        // A room that starts with no item has its right exit open from the first.
        roomExits[r - 1][1] = !items;
    }

    private static final void enterRoom(int r, int x, int y) {
        roomIndex = r;
        // The entry cell is kept so that resetRoom can put the player back there.
        playerX = entryX = x;
        playerY = entryY = y;
        // Enemies are made again on every entry, so a room left and entered again starts them from
        // their letters.
        makeEnemies();
        mapDirty = true;
    }

    /** Makes the current room's enemies from the letters of the file; a beaten boss stays away. */
    private static final void makeEnemies() {
        enemyCount = 0;
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            // The index matches MUMMY, SCARAB and BOSS. One enemy at most per cell, so 132 slots
            // always suffice.
            int type = "MSB".indexOf(levelRows[2 + (roomIndex - 1) * ROWS + i / COLUMNS].charAt(i % COLUMNS));
            if (type >= 0 && !(type == BOSS && bossDefeated)) {
                enemyX[enemyCount] = i % COLUMNS;
                enemyY[enemyCount] = i / COLUMNS;
                enemyType[enemyCount] = type;
                // The mummy starts walking left, the scarab up.
                enemyDir[enemyCount++] = type == MUMMY ? 2 : 0;
            }
        }
    }

    private static final int cell(int x, int y) {
        // Row major: x 3, y 2 is cell 25.
        return rooms[roomIndex - 1][y * COLUMNS + x];
    }

    /** Walls block, and so do the openings of an exit that is shut. */
    private static final boolean canEnter(int x, int y) {
        // The bounds are tested first, so cell is never read off the grid. A shut exit blocks its
        // whole edge column, not only the step off it.
        return x >= 0 && x < COLUMNS && y >= 0 && y < ROWS && cell(x, y) != WALL
                && !(x == 0 && !roomExits[roomIndex - 1][0])
                && !(x == COLUMNS - 1 && !roomExits[roomIndex - 1][1]);
    }

    public static final void update() {
        // Keys are read every tick, even while halted, so presses don't pile up for later.
        GameCanvas.updateKeyStates();
        if (halted) {
            return;
        }
        boolean[] edge = GameCanvas.keyEdge;
        // Nothing else moves while THE END shows.
        if (ending) {
            // secondCountdown is counted down by the MIDlet's tick; once it reaches 0, the credits
            // are shown and the level is left.
            if (secondCountdown == 0) {
                secondCountdownActive = false;
                showEndCredits = true;
                endLevel();
            }
            return;
        }
        if (GameCanvas.paused) {
            if (edge[4] || edge[5]) {
                GameCanvas.paused = false;
            }
            return;
        }
        if (dialogOpen) {
            if (edge[0]) {
                dialogIndex = 0;
            } else if (edge[1]) {
                dialogIndex = 1;
            } else if (edge[4]) {
                // RETRY on GAME OVER reloads the same level. Every other SELECT closes the dialog,
                // and the second line (QUIT) of either dialog leaves the level.
                if (dialogLines == gameOverLines && dialogIndex == 0) {
                    loadLevel(levelNumber);
                } else {
                    closeDialog();
                    if (dialogLines == gameOverLines || dialogIndex == 1) {
                        endLevel();
                    }
                }
            }
            return;
        }
        // Pause and the quit dialog are checked before any movement, so the key takes effect
        // without the world taking a step first.
        if (edge[5]) {
            GameCanvas.paused = true;
            return;
        }
        if (edge[6]) {
            openDialog(quitLines);
            return;
        }
        // While trapped the player is held but enemies and the clock go on; SELECT puts the room
        // back.
        if (trapped) {
            if (edge[4]) {
                resetRoom();
            }
        } else {
            movePlayer();
            // The level has just been left or completed, so no game over may follow in the same
            // tick.
            if (!levelRunning) {
                return;
            }
        }
        moveEnemies();
        // The clock at zero counts as being caught.
        boolean caught = countdownActive && countdown == 0;
        for (int i = 0; i < enemyCount; i++) {
            // Caught only when both share a cell after both have moved, so a player and an enemy
            // that swap cells pass each other.
            caught |= enemyX[i] == playerX && enemyY[i] == playerY;
        }
        if (caught) {
            SoundPlayer.playSound(2, false);
            openDialog(gameOverLines);
            // Cleared again by closeDialog, which the retry's loadLevel also calls.
            rightSoftKeyDisabled = true;
        }
    }

    /** One cell every 6 ticks while a direction is held. */
    private static final void movePlayer() {
        int dir = 0;
        // The lowest held bit wins: up over down over left over right.
        while (dir < 4 && (GameCanvas.keyMask & 1 << dir) == 0) {
            dir++;
        }
        walking = dir < 4;
        if (!walking) {
            // With the key let go, the next press steps at once.
            nextStepTick = 0;
            return;
        }
        facing = dir;
        if (tickCount < nextStepTick) {
            return;
        }
        nextStepTick = tickCount + 6;
        int x = playerX + stepX[dir];
        int y = playerY + stepY[dir];
        if (x < 0 || x >= COLUMNS) {
            // Off the edge through an open exit: the next or previous room, on the same row.
            if (!roomExits[roomIndex - 1][x < 0 ? 0 : 1]) {
                return;
            }
            if (x < 0) {
                // Into the previous room at its rightmost column, on the same row.
                enterRoom(roomIndex - 1, COLUMNS - 1, y);
            } else if (roomIndex < roomCount) {
                enterRoom(roomIndex + 1, 0, y);
            } else {
                // Going right out of the last room finishes the level.
                completeLevel();
            }
            return;
        }
        if (!canEnter(x, y)) {
            return;
        }
        playerX = x;
        playerY = y;
        if (cell(x, y) == ITEM) {
            // The item becomes floor until resetRoom or a new load brings it back.
            rooms[roomIndex - 1][y * COLUMNS + x] = FLOOR;
            SoundPlayer.playSound(1, false);
            if (bossActive) {
                bossDefeated = true;
                // The boss leaves the room.
                int kept = 0;
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyType[i] != BOSS) {
                        enemyX[kept] = enemyX[i];
                        enemyY[kept] = enemyY[i];
                        enemyType[kept] = enemyType[i];
                        enemyDir[kept++] = enemyDir[i];
                    }
                }
                enemyCount = kept;
            }
            // Taking the last item of the room opens its right exit.
            openRightExit(roomIndex);
        } else if (cell(x, y) == TRAP) {
            // The player stays on the trap cell, and the cell stays a trap.
            trapped = true;
            messageLines = trapLines;
            messageVisible = true;
            SoundPlayer.playSound(3, false);
        }
    }

    /** The room's cells, items and enemies come back, and the player to where he entered it. */
    private static final void resetRoom() {
        restoreCells(roomIndex);
        makeEnemies();
        playerX = entryX;
        playerY = entryY;
        trapped = false;
        messageVisible = false;
        mapDirty = true;
    }

    /**
     * The mummy and the boss step every 12 ticks, the scarab every 6. Mummies and scarabs turn a
     * random way at a wall, a trap or the edge; the boss steps towards the player along the longer
     * axis while it is active, stopped by walls.
     */
    private static final void moveEnemies() {
        // Steps are due when a 12 or 6 tick boundary was crossed since the last call: last 11, now
        // 12 moves the slow enemies once, however the calls are spaced.
        boolean slow = tickCount / 12 != lastEnemyTick / 12;
        boolean fast = tickCount / 6 != lastEnemyTick / 6;
        lastEnemyTick = tickCount;
        for (int i = 0; i < enemyCount; i++) {
            if (!(enemyType[i] == SCARAB ? fast : slow)) {
                continue;
            }
            int x = enemyX[i];
            int y = enemyY[i];
            if (enemyType[i] == BOSS) {
                // The boss waits until it is active and stands still on the player's cell.
                if (!bossActive || x == playerX && y == playerY) {
                    continue;
                }
                // On a tie the boss lines up with the player's row first, as the doorways are in rows.
                if (GameCanvas.abs(playerX - x) > GameCanvas.abs(playerY - y)) {
                    x += GameCanvas.sign(playerX - x);
                } else {
                    y += GameCanvas.sign(playerY - y);
                }
                // Only walls stop the boss; traps and shut exits do not.
                if (cell(x, y) != WALL) {
                    enemyX[i] = x;
                    enemyY[i] = y;
                }
                continue;
            }
            x += stepX[enemyDir[i]];
            y += stepY[enemyDir[i]];
            // A blocked enemy stays put this step and takes a new direction, which may be the same
            // one.
            if (x < 0 || x >= COLUMNS || y < 0 || y >= ROWS || cell(x, y) == WALL || cell(x, y) == TRAP) {
                enemyDir[i] = GameCanvas.nextRandom(0, 3);
            } else {
                enemyX[i] = x;
                enemyY[i] = y;
            }
        }
    }

    private static final void completeLevel() {
        levelRunning = false;
        // Unlocks the next level, never more than 7 and never fewer than already unlocked:
        // finishing levelNumber 2 raises 3 to 4.
        GameCanvas.levelCount = (byte) GameCanvas.max(GameCanvas.levelCount, GameCanvas.min(levelNumber + 2, 7));
        // Only levelNumber 6 ends with THE END; the others go straight back to the menu.
        if (levelNumber < 6) {
            endLevel();
            return;
        }
        ending = true;
        messageLines = endLines;
        messageVisible = true;
        SoundPlayer.playSound(10, false);
        // 100 ticks, two seconds at the 50 a second the clock uses.
        secondCountdown = 100;
        secondCountdownActive = true;
    }

    private static final void endLevel() {
        levelRunning = false;
        GameCanvas.leaveLevel = 1;
        halted = true;
    }

    private static final void openDialog(int[] lines) {
        dialogLines = lines;
        dialogIndex = 0;
        dialogOpen = true;
    }

    private static final void closeDialog() {
        dialogOpen = false;
        rightSoftKeyDisabled = false;
    }

    private static final void drawImage(int slot, int width, int height, int x, int y, int layer) {
        queue(layer, slot, 0, 0, width, height, x, y, 0, 0);
    }

    /** A 16 x 16 frame of a sprite strip at cell x, y on layer 1. */
    private static final void drawCellSprite(int slot, int frame, int flags, int x, int y) {
        queue(1, slot, frame * CELL, 0, CELL, CELL, x * CELL, y * CELL, flags, 0);
    }

    public static final void drawBackground() {
        drawImage(11, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, 0);
    }

    /** The room is drawn from the tiles of slot 5 into slot 16 only when it changed. */
    public static final void drawMap() {
        // Set on entering and on resetting a room; taking an item needs no redraw, as items show
        // as floor here and are drawn by drawItems.
        if (mapDirty) {
            mapDirty = false;
            Graphics g = Images.images[16].getGraphics();
            for (int i = 0; i < COLUMNS * ROWS; i++) {
                // WALL 1 and TRAP 2 keep their tile; FLOOR 0 and ITEM 3 both draw tile 0.
                int tile = cell(i % COLUMNS, i / COLUMNS) % ITEM;
                g.drawRegion(Images.images[5], tile * CELL, 0, CELL, CELL, 0, i % COLUMNS * CELL,
                        i / COLUMNS * CELL, 0);
            }
        }
        drawImage(16, COLUMNS * CELL, ROWS * CELL, 0, 0, 0);
        // A shut exit has a door on each opening of its edge.
        for (int side = 0; side < 2; side++) {
            // Each non-wall cell of column 0 or 10 gets a door while that side's exit is shut.
            for (int y = 0; y < ROWS && !roomExits[roomIndex - 1][side]; y++) {
                if (cell(side * (COLUMNS - 1), y) != WALL) {
                    drawImage(7, CELL, CELL, side * (COLUMNS - 1) * CELL, y * CELL, 0);
                }
            }
        }
    }

    public static final void drawHud() {
        // + binds before <<: pixel 196, 4 below the room, in 8.8.
        int y = ROWS * CELL + 4 << 8;
        drawText(2 << 8, y, 0, new StringBuffer(GameCanvas.getString(15)).append(levelNumber + 1).toString());
        if (countdownActive) {
            // Rounds up: 4501 ticks show 91, a single tick shows 1, and 0 shows only at 0.
            String seconds = String.valueOf((countdown + 49) / 50);
            drawText(GameCanvas.screenWidth - 2 - seconds.length() * 6 << 8, y, 0, seconds);
        }
    }

    public static final void drawMessage() {
        drawPanel(messageLines, -1);
    }

    public static final void drawItems() {
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            if (cell(i % COLUMNS, i / COLUMNS) == ITEM) {
                drawCellSprite(1, 0, 0, i % COLUMNS, i / COLUMNS);
            }
        }
    }

    public static final void drawEnemies() {
        for (int i = 0; i < enemyCount; i++) {
            // Slot 8 for a mummy, 9 a scarab, 10 the boss; the frame flips every 12 ticks.
            drawCellSprite(8 + enemyType[i], tickCount / 12 & 1, 0, enemyX[i], enemyY[i]);
        }
    }

    /** Sideways C1 (mirrored facing left), up C2, down C3; two frames while walking. */
    public static final void drawPlayer() {
        // Facing 0 (up) uses slot 3, 1 (down) slot 4, left and right slot 2.
        drawCellSprite(facing < 2 ? 3 + facing : 2, walking ? tickCount / 6 & 1 : 0,
                facing == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, playerX, playerY);
    }

    public static final void drawStatus() {
        int y = GameCanvas.screenHeight - 8 << 8;
        drawText(2 << 8, y, 0, GameCanvas.getString(1));
        drawText(GameCanvas.screenWidth - 2 - GameCanvas.getString(3).length() * 6 << 8, y, 0,
                GameCanvas.getString(3));
    }

    /** The chosen line blinks. */
    public static final void drawDialog() {
        drawPanel(dialogLines, blinkPhase == 1 ? 1 + dialogIndex : -1);
    }

    public static final void drawPauseScreen() {
        drawPanel(pauseLines, -1);
        drawText(2 << 8, GameCanvas.screenHeight - 8 << 8, 0, GameCanvas.getString(2));
    }

    /** The panel of slot 15 centred on the room, with the lines centred on it; one may be hidden. */
    private static final void drawPanel(int[] lines, int hidden) {
        Image panel = Images.images[15];
        int centreX = GameCanvas.screenWidth >> 1;
        // Centred on the room, not the screen: row 96.
        int centreY = ROWS * CELL >> 1;
        drawImage(15, panel.getWidth(), panel.getHeight(), centreX - (panel.getWidth() >> 1),
                centreY - (panel.getHeight() >> 1), 2);
        for (int i = 0; i < lines.length; i++) {
            if (i != hidden) {
                drawText(centreX << 8, centreY - (lines.length - 1) * 5 + i * 10 << 8,
                        anchorHCenter | anchorVCenter, GameCanvas.getString(lines[i]));
            }
        }
    }
}
