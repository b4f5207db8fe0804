package com.nokia.mid.sound;

/**
 * Stand-in for the phone's tone player (a device; the Nokia UI API is not served). It has no
 * speaker and keeps the state only: 0 playing, 1 stopped. A tune played endlessly (play(0)) stays
 * playing until stop(); one played a set number of times counts as finished at once.
 */
public class Sound {
    private int state = 1;

    /**
     * The tune data is never read.
     */
    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
        state = 1;
    }

    public void play(int loop) {
        state = loop == 0 ? 0 : 1;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
