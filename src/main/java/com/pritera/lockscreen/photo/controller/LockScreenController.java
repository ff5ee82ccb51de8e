/*
 * Drives a pattern lock screen inside a given layout: it shows the date and time, refreshes both
 * on each minute tick broadcast, and acts as the pattern view's listener. A drawn pattern of two
 * or more cells becomes a string and is compared with the stored one. The view then shows a
 * correct or wrong state, and after a short delay the result listener is told and the view is
 * cleared and re-enabled. Callers must call release when done so that the tick receiver is
 * unregistered.
 */
package com.pritera.lockscreen.photo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

public class LockScreenController implements LockPatternView.OnPatternListener {

    /**
     * Gives text such as "Mon, 05 Jun" in the device's default locale, while the time format below
     * gives 24-hour "HH:mm".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
    /**
     * Null means no pattern is set, and then any pattern of two or more cells unlocks.
     */
    protected String correctPattern = null;
    protected LockPatternView patternView;
    protected ImageView wallpaperView;
    protected SoundPlayer soundPlayer = null;

    protected SequenceMatcher matcher = new SequenceMatcher();
    protected boolean active = false;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private TextView timeView;
    protected Bitmap wallpaperBitmap = null;
    protected View view;
    BroadcastReceiver timeTickReceiver;
    protected ResultListener listener;
    /**
     * How long the correct or wrong display mode stays on the pattern view before the listener is
     * called and the pattern is cleared.
     */
    private static final long DELAY_MS = 500L;
    private TextView dateView;

    public LockScreenController(View view) {
        this.view = view;
        soundPlayer = SoundPlayer.getInstance(view.getContext());
        wallpaperView = (ImageView) view.findViewById(R.id.wallpaper);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        if (dateView != null)
            dateView.setText(dateFormat.format(new Date()));

        if (timeView != null)
            timeView.setText(timeFormat.format(new Date()));

        // The minute tick receiver is created only when both views exist, and release unregisters
        // it only in that case. ACTION_TIME_TICK is sent once a minute and reaches only receivers
        // registered in code, which is why registerReceiver is used here.
        if(timeView!=null && dateView!=null){
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
                        try {
                            dateView.setText(dateFormat.format(new Date()));
                            timeView.setText(timeFormat.format(new Date()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            };
            view.getContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        initPatternView();
    }

    public LockPatternView getPatternView() {
        return patternView;
    }

    public void setCorrectPattern(String correctPattern) {
        this.correctPattern = correctPattern;
    }

    private void initPatternView() {
        patternView = (LockPatternView) view.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
    }


    public void setActive(boolean active) {
        this.active = active;
    }


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public Bitmap getWallpaperBitmap() {
        return wallpaperBitmap;
    }

    /**
     * Unregisters the tick receiver if one was registered and drops the bitmap from the wallpaper
     * view. Call it once, because unregistering the same receiver a second time throws.
     */
    public void release() {
        if (timeTickReceiver != null) {
            view.getContext().unregisterReceiver(timeTickReceiver);
        }
        if (wallpaperView != null) {
            wallpaperView.setImageBitmap(null);
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> list) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        // Single-cell touches are ignored and leave input enabled. Input is disabled here and
        // re-enabled only by the delayed runnable, so a second pattern can't be judged while the
        // first result is still showing.
        if (list.size() > 1) {
            patternView.disableInput();
            String pattern = locker.android.lockpattern.widget.LockPatternUtils.patternToString(list);
            if (correctPattern == null) {
                onPatternCorrect();
            } else if (pattern.equals(correctPattern)) {
                onPatternCorrect();
            } else {
                onPatternWrong();
            }
        }
    }

    private void onPatternCorrect() {
        // The runnable runs on the view's UI thread after DELAY_MS, so the user sees the correct
        // state for half a second before the listener acts.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        patternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onUnlocked(patternView);

                patternView.clearPattern();
                patternView.enableInput();
            }
        }, DELAY_MS);

    }

    private void onPatternWrong() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailed(patternView);
                patternView.clearPattern();
                patternView.enableInput();
            }
        }, DELAY_MS);
    }

    @Override
    public void onPatternCleared() {

    }

    public interface ResultListener {
        void onUnlocked(LockPatternView view);
        void onFailed(LockPatternView view);
    }
}
