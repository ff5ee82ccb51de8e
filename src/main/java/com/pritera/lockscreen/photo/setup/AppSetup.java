package com.pritera.lockscreen.photo.setup;

import android.content.Context;

import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

/**
 * Start-up settings that the app keeps in static fields.
 */
public class AppSetup {

    /**
     * Copies the stored sound setting into SoundPlayer; HomeFragment keeps it in step afterwards.
     */
    public static void init(Context context) {
        SoundPlayer.soundEnabled = Preferences.isSoundEnabled(context);
    }
}
