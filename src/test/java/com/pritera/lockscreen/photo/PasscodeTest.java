/*
 * Drives the passcode-change flow on MainActivity by drawing patterns with TestSupport.draw and
 * reading the title, toasts, vibrator and stored passcode after each step. A passcode is stored as
 * the drawn cell indices in order, so cells 0, 1, 2 give "012". Each draw ends with a 600 ms idle,
 * so the screen has answered one pattern before the next is drawn. The classic and modern lock
 * previews are checked too, mounted directly into R.id.root by preview().
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.screens.ChangePasscodeFragment;
import com.pritera.lockscreen.photo.screens.ClassicPasscodeFragment;
import com.pritera.lockscreen.photo.screens.HomeFragment;
import com.pritera.lockscreen.photo.screens.ModernPasscodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import locker.android.lockpattern.widget.LockPatternView;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openPasscodeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.passcode_btn).performClick();
        // The click commits a screen change; idling 100 ms lets it run so R.id.pattern_view and
        // R.id.title exist.
        TestSupport.idle(100);
        return activity;
    }

    private static void draw(MainActivity activity, int... cells) {
        TestSupport.draw((LockPatternView) activity.findViewById(R.id.pattern_view), cells);
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void changesThePatternAfterTheOldOne() {
        Preferences.setStyle(1, app);
        Preferences.setPasscode("012", app);
        MainActivity activity = openPasscodeScreen();
        // With a passcode already stored, the passcode button opens the change screen, which
        // starts at the text_07 title.
        assertTrue(TestSupport.screen(activity) instanceof ChangePasscodeFragment);
        assertEquals(app.getString(R.string.text_07), title(activity));
        // The correct old pattern moves on to text_05, a new pattern to text_06, and repeating
        // that new pattern saves "258" and returns home.
        draw(activity, 0, 1, 2);
        assertEquals(app.getString(R.string.text_05), title(activity));
        draw(activity, 2, 5, 8);
        assertEquals(app.getString(R.string.text_06), title(activity));
        draw(activity, 2, 5, 8);
        assertEquals("258", Preferences.getPasscode(app));
        assertTrue(TestSupport.screen(activity) instanceof HomeFragment);
    }

    @Test
    public void wrongOldPatternAndConfirmMismatchToastAndVibrate() {
        Preferences.setPasscode("012", app);
        MainActivity activity = openPasscodeScreen();
        // Fetched before the wrong draw so its shadow can report whether vibration started.
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        // 3, 4, 5 is not the stored 0, 1, 2, so the screen toasts, vibrates and stays at text_07.
        draw(activity, 3, 4, 5);
        assertEquals(app.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(app.getString(R.string.text_07), title(activity));

        draw(activity, 0, 1, 2);
        // Correct old pattern, then new pattern 6, 7, 8; the confirm below, 6, 7, differs from it.
        draw(activity, 6, 7, 8);
        // Clears earlier toasts so the next assertion can only see one raised by the confirm step.
        ShadowToast.reset();
        draw(activity, 6, 7);
        assertEquals(app.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
        // A confirm mismatch sends the flow back to text_05 and leaves the stored passcode at
        // "012".
        assertEquals(app.getString(R.string.text_05), title(activity));
        assertEquals("012", Preferences.getPasscode(app));

        // a single cell is neither a pattern nor a failure
        ShadowToast.reset();
        draw(activity, 4);
        assertEquals(app.getString(R.string.text_05), title(activity));
        // shownToastCount is used because reset() left no earlier toast; zero means the single
        // cell raised none.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private MainActivity preview(Fragment fragment) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow runs the replacement before returning, so the fragment's views can be looked
        // up without idling.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commitNow();
        return activity;
    }

    @Test
    public void classicPreviewMakesTheBlurOnceThenReadsItBack() throws InterruptedException {
        preview(new ClassicPasscodeFragment());
        // Polls up to 100 times, sleeping 20 ms of real time between main-looper idles, about 2 s
        // in all, until a blur path is stored; the real sleep gives time to work that runs outside
        // the main looper.
        for (int i = 0; i < 100 && Preferences.getBlurWallpaper(app) == null; i++) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
        File backup = new File(app.getFilesDir(), "blur/blurBackup.jpg");
        assertTrue(backup.exists());
        assertEquals("file://" + backup.getPath(), Preferences.getBlurWallpaper(app));

        long written = backup.lastModified();
        // Backdating the file by 10 s makes any rewrite visible, since writing it again would move
        // the modified time.
        backup.setLastModified(written - 10000);
        MainActivity activity = preview(new ClassicPasscodeFragment());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());
        // The time is unchanged, so the second preview shows the stored blur without producing it
        // again.
        assertEquals(written - 10000, backup.lastModified());
    }

    @Test
    public void modernPreviewShowsWallpaperAndDateTime() {
        MainActivity activity = preview(new ModernPasscodeFragment());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());
        // A non-empty time text means the clock was filled in by the time commitNow returned.
        assertFalse(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().isEmpty());
    }
}
