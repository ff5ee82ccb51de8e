package com.pritera.lockscreen.photo.wallpaper;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short click of the app's buttons and pattern cells. One instance serves the whole
 * app; soundEnabled follows the sound setting.
 */
public class SoundPlayer {
    private static final int CLICK_DURATION_MS = 30;
    private static SoundPlayer instance;

    public static boolean soundEnabled = false;

    private final ToneGenerator toneGenerator;

    private SoundPlayer(Context context) {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Does nothing while the sound is off.
     */
    public void play() {
        if (soundEnabled) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, CLICK_DURATION_MS);
        }
    }
}
