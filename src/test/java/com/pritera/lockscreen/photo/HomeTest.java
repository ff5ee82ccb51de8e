package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aes.aesadsnetwork.PromotedApps;
import com.aes.aesadsnetwork.model.AppModel;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.screens.ChangePasscodeV2Fragment;
import com.pritera.lockscreen.photo.screens.HomeFragment;
import com.pritera.lockscreen.photo.screens.StyleFragment;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToneGenerator;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Drives MainActivity's home screen through its views and menu. The tests check what the screen
 * shows for the stored style and promoted apps, the lock switch flow through pattern setup, the
 * style screen and the menu actions. The tests share static state: Preferences, PromotedApps.APPS
 * and SoundPlayer.soundEnabled. launch() builds a fresh activity each time, so a relaunch reads
 * whatever state the test has just changed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * PromotedApps.APPS is static and outlives a test, so it is emptied after each one to keep
     * entries from reaching the next.
     */
    @After
    public void clearPromotedApps() {
        PromotedApps.APPS.clear();
    }

    /**
     * setup() runs create, start and resume; the idle step comes before any view is read.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(100);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsStyleDefaultPromotionAndClicksSound() {
        MainActivity activity = launch();
        // With the defaults the style is 0, shown as "Classic", and the picture button is not
        // clickable.
        assertEquals("Classic", text(activity, R.id.sub_title));
        assertFalse(activity.findViewById(R.id.picture_btn).isClickable());
        // With no promoted app the promotion title stays "Call Recorder".
        assertEquals("Call Recorder", text(activity, R.id.new_app_title));
        activity.findViewById(R.id.wallpaper_btn).performClick();
        // The sound is off by default, so a click plays no tone.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        Preferences.setStyle(1, app);
        SoundPlayer.soundEnabled = true;
        // Runs AsyncTasks such as PromoLoader inline, so the promotion is set by the time launch()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PromotedApps.APPS.add(new AppModel("Notes", "com.example.notes", "assets://pad/a1.png"));
        PromotedApps.APPS.add(new AppModel("Timer", "com.example.timer", "assets://pad/a2.png"));
        activity = launch();
        assertEquals("Modern", text(activity, R.id.sub_title));
        assertTrue(activity.findViewById(R.id.picture_btn).isClickable());
        // PromoLoader takes the first promoted entry, so "Notes" is shown, not "Timer".
        assertEquals("Notes", text(activity, R.id.new_app_title));
        // Two promoted apps give two grid items.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        activity.findViewById(R.id.style_btn).performClick();
        // One tone, because soundEnabled was set true before this launch.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void lockSwitchAsksForAPatternFirstThenEnablesAndDisables() {
        MainActivity activity = launch();
        ShadowApplication shadowApp = shadowOf(app);
        // Cleared so that the only service checked later comes from enabling the lock.
        shadowApp.clearStartedServices();
        activity.findViewById(R.id.enable_btn).performClick();
        // With no pattern stored, turning the lock on first opens the pattern screen, and the lock
        // stays off until a pattern is saved.
        assertTrue(TestSupport.screen(activity) instanceof ChangePasscodeV2Fragment);
        assertFalse(Preferences.isEnabled(app));
        TestSupport.idle(100);
        LockPatternView patternView = (LockPatternView) activity.findViewById(R.id.pattern_view);
        // The same pattern is drawn twice, once to enter and once to confirm, and it is stored as
        // its cell indices, "048".
        TestSupport.draw(patternView, 0, 4, 8);
        TestSupport.draw(patternView, 0, 4, 8);
        assertEquals("048", Preferences.getPasscode(app));
        assertTrue(Preferences.isEnabled(app));
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertTrue(TestSupport.screen(activity) instanceof HomeFragment);

        activity = launch();
        CheckBox lockSwitch = (CheckBox) activity.findViewById(R.id.switch_btn);
        assertTrue(lockSwitch.isChecked());
        // Unchecking turns the lock off and stops the service.
        lockSwitch.performClick();
        assertFalse(Preferences.isEnabled(app));
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // A pattern is stored now, so checking again turns the lock on at once, without the
        // pattern screen.
        lockSwitch.performClick();
        assertTrue(Preferences.isEnabled(app));
        assertTrue(TestSupport.screen(activity) instanceof HomeFragment);
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void styleScreenStoresTheChoice() {
        MainActivity activity = launch();
        activity.findViewById(R.id.style_btn).performClick();
        assertTrue(TestSupport.screen(activity) instanceof StyleFragment);
        activity.findViewById(R.id.style_modern).performClick();
        assertEquals(1, Preferences.getStyle(app));
        // Back returns to home, whose subtitle now shows the stored "Modern".
        activity.onBackPressed();
        TestSupport.idle(500);
        assertEquals("Modern", text(activity, R.id.sub_title));
    }

    @Test
    public void menuRatesShowsMoreAppsAndTurnsSoundOnAndOff() {
        PromotedApps.APPS.add(new AppModel("Notes", "com.example.notes", "assets://pad/a1.png"));
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store page of this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_cart);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Notes", dialog.getListView().getAdapter().getItem(0));
        // Tapping the first row opens that app's store page through showCrossAppsDialog.
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());

        // Each toggle changes both the stored setting and the static flag.
        shadowOf(activity).clickMenuItem(R.id.action_sound);
        assertTrue(Preferences.isSoundEnabled(app));
        assertTrue(SoundPlayer.soundEnabled);
        shadowOf(activity).clickMenuItem(R.id.action_sound);
        assertFalse(Preferences.isSoundEnabled(app));
        assertFalse(SoundPlayer.soundEnabled);
        // The sound toggles start nothing, and both earlier activity starts were already taken
        // from the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
