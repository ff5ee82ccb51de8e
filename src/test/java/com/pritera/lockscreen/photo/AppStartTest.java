/*
 * Checks the application's start-up: a first start with the lock off starts only the crash report
 * service. After the lock and sound are enabled, calling onCreate again starts LockScreenService
 * and copies the sound setting into SoundPlayer. MainActivity then opens on HomeFragment.
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aes.aesadsnetwork.services.CrashReportService;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.screens.HomeFragment;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheServicesOfTheSettingsAndShowsHome() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // the first start, lock off: only the crash report service
        assertEquals(CrashReportService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // A null here proves that no other service was started, LockScreenService included.
        assertNull(shadowApp.getNextStartedService());

        Preferences.enableLock(app);
        Preferences.setSoundEnabled(true, app);
        // Runs start-up again with the new settings; the earlier starts were already taken from
        // the queue, so the next entry comes from this call.
        app.onCreate();
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The static flag is set by start-up, not by the settings screen.
        assertTrue(SoundPlayer.soundEnabled);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.screen(activity) instanceof HomeFragment);
    }
}
