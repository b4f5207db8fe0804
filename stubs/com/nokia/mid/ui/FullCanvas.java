package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's full-screen canvas (the Nokia UI API is not served): a MIDP 2 Canvas
 * that turns full-screen mode on when it is made, so the whole display is the canvas.
 */
public abstract class FullCanvas extends Canvas {
    /**
     * Unlike Nokia's FullCanvas, adding commands is not refused.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
