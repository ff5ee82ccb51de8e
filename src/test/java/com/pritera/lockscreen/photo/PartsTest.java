/*
 * Checks single components in isolation under Robolectric: the progress dialog, a keypad key, the
 * custom text view's font, the sequence matcher, the wallpaper and blur preferences, and the cell
 * shape drawn by the pattern photo view. Drawing checks go through drawn(), which paints a view
 * onto a fresh off-screen canvas and returns Robolectric's record of the draw calls, so counts
 * from one check never carry into the next. Timed behaviour is moved forward with TestSupport.idle
 * rather than by real waiting.
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.controller.SequenceMatcher;
import com.pritera.lockscreen.photo.custom.ITextView;
import com.pritera.lockscreen.photo.custom.KeyPadView;
import com.pritera.lockscreen.photo.custom.PatternPhotoView;
import com.pritera.lockscreen.photo.screens.ProgressDialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void progressDialogShowsProcessingAndStaysOnBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // A null tag is enough here; idle(0) then runs the pending fragment transaction, so
        // getView() and getDialog() are non-null.
        fragment.show(activity.getSupportFragmentManager(), null);
        TestSupport.idle(0);
        TextView percent = (TextView) fragment.getView().findViewById(R.id.percent_tv);
        assertEquals(context.getString(R.string.processing), percent.getText().toString());
        // Back is sent straight to the dialog, and after idling the test expects it still showing,
        // so back must not dismiss it.
        fragment.getDialog().onBackPressed();
        TestSupport.idle(0);
        assertTrue(fragment.getDialog().isShowing());
    }

    @Test
    public void keyPadDimsWhilePressedAndHidesTheNumberAfter5s() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPadView key = new KeyPadView(activity);
        activity.setContentView(key);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Pressing dims the key to 0.6 alpha and releasing restores full opacity, both within the
        // touch dispatch and with no idling.
        assertEquals(0.6f, key.getAlpha(), 0.001f);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(1f, key.getAlpha(), 0.001f);

        key.setTag(7);
        key.setShowNumber(true);
        // With tag 7 and showNumber on, one text draw is recorded at 4.9 s and none after another
        // 0.2 s, so the hide falls between 4.9 s and 5.1 s.
        TestSupport.idle(4900);
        assertEquals(1, drawn(key).getTextHistoryCount());
        TestSupport.idle(200);
        assertEquals(0, drawn(key).getTextHistoryCount());
    }

    @Test
    public void textViewUsesItsOwnFont() {
        Typeface font = new ITextView(context).getTypeface();
        // Passes only if the custom view's typeface is non-null and differs from a plain
        // TextView's default.
        assertTrue(font != null && !font.equals(new TextView(context).getTypeface()));
    }

    @Test
    public void sequenceCompletesOnlyWithoutAWrongKey() {
        SequenceMatcher matcher = new SequenceMatcher();
        // The first feed has one extra key spliced in after eight correct ones; the matcher must
        // not report complete even though the remaining correct keys follow it.
        enter(matcher, "010902089" + "03070405");
        assertFalse(matcher.isComplete());
        // Same matcher, now given the clean sequence, so completing here also shows that the
        // earlier wrong key does not block a later full entry.
        enter(matcher, "0109020803070405");
        assertTrue(matcher.isComplete());
    }

    @Test
    public void newWallpaperDropsTheCachedBlur() {
        // Any non-null cached blur value works; storing a new wallpaper must clear it.
        Preferences.setBlurWallpaper("x", context);
        Preferences.setWallpaper("assets://wallpaper/s5.jpg", context);
        assertNull(Preferences.getBlurWallpaper(context));
    }

    @Test
    public void cellsAreDrawnInTheStoredMaskScaledToTheCell() {
        Preferences.setMaskType(1, context);
        PatternPhotoView view = new PatternPhotoView(context);
        // 300 by 300 gives three 100-pixel cells per row, which puts cell 0's centre at (50, 50).
        view.layout(0, 0, 300, 300);
        // cell 0: centre (50, 50), radius 10, photo 3.4 radii each way
        Path cell = drawn(view).getDrawnPath(0);
        assertFalse(cell.isRect(new RectF()));
        RectF bounds = new RectF();
        cell.computeBounds(bounds, true);
        // 3.4 radii of 10 px is 34 px, so the bounds run from 50 - 34 = 16 to 50 + 34 = 84 on both
        // axes.
        assertEquals(new RectF(16, 16, 84, 84), bounds);
    }

    /**
     * Draws the view into a new 300 by 300 bitmap canvas and returns its shadow, which records
     * text and path draws; a fresh canvas per call keeps earlier draws out of the counts.
     */
    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Feeds each character to advance() in string order.
     */
    private static void enter(SequenceMatcher matcher, String keys) {
        for (char key : keys.toCharArray()) {
            matcher.advance(key);
        }
    }
}
