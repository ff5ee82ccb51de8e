package com.pritera.lockscreen.photo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.aesoft.app.lockscreen.patternlocker.R;

import java.time.Duration;

import locker.android.lockpattern.widget.LockPatternView;

/** Drives the app as a user would: touches on the pattern view, time passing. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what the main thread has to do now, and what falls due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the cells (row * 3 + column) with one finger, then lets the controller's delay pass. */
    public static void draw(LockPatternView view, int... cells) {
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
            float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
            x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cellWidth;
            y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * cellHeight;
            touch(view, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        idle(600);
    }

    private static void touch(LockPatternView view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The screen shown in the activity's R.id.root. */
    public static Fragment screen(FragmentActivity activity) {
        idle(0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }
}
