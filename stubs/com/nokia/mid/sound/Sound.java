package com.nokia.mid.sound;

/**
 * Stand-in for the phone's tone player (a device; the Nokia UI API is not served). It has no
 * speaker: it keeps the tone data and the state only. A tune played endlessly (play(0)) stays
 * playing until stop(); one played a set number of times counts as finished at once.
 */
public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private byte[] data;
    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        state = loop == 0 && data != null ? SOUND_PLAYING : SOUND_STOPPED;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
