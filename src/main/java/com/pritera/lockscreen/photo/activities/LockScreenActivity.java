/*
 * Shows the lock screen over the system keyguard, in the classic or photo-cell layout chosen by
 * the stored style. onCreate builds the matching controller around the inflated root, gives it the
 * stored pattern and becomes its listener, so a correct pattern arrives as onUnlocked and finishes
 * the activity. A local broadcast carrying command 0 ends it the same way. The static isLocked
 * flag is set at the end of onCreate and cleared on every way out. The status bar updater runs
 * only between onResume and onPause.
 */
package com.pritera.lockscreen.photo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.controller.StatusBarUpdater;
import com.pritera.lockscreen.photo.controller.classic.ClassicBlurController;
import com.pritera.lockscreen.photo.controller.photo.PhotoGridController;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * The lock screen itself, in the stored style. Only the stored pattern takes it away; command 0
 * from LockScreenService (an incoming call) takes it down too.
 */
public class LockScreenActivity extends AppCompatActivity implements LockScreenController.ResultListener {

    /**
     * True while the lock screen is up.
     */
    public static boolean isLocked = false;

    /**
     * Made in onCreate and released in onDestroy; both controller types take the same root, so
     * both layouts must hold the views they look up.
     */
    private LockScreenController controller;
    private StatusBarUpdater statusBarUpdater;

    /**
     * An intent without the "command" extra reads as -1, so it is ignored like any command other
     * than 0; LockScreenTest sends command 1 and the screen stays up.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("command", -1) == 0) {
                // Cleared before finish(), so isLocked reads false at once rather than only after
                // onDestroy runs.
                isLocked = false;
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window appear above the keyguard; it is set before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // style 0 is the classic lock screen
        boolean classic = Preferences.getStyle(this) == 0;
        View root = getLayoutInflater().inflate(classic ? R.layout.core_passcode_layout_classic : R.layout.core_passcode_layout, null);
        setContentView(root);
        // Both views are forced visible in either layout; StatusBarUpdater writes the signal and
        // battery icons into the indicator view.
        root.findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        root.findViewById(R.id.idicator).setVisibility(View.VISIBLE);

        controller = classic ? new ClassicBlurController(root) : new PhotoGridController(root);
        // The stored passcode is the string of cell indices, e.g. "036" for cells 0, 3 and 6.
        controller.setCorrectPattern(Preferences.getPasscode(this));
        controller.setActive(true);
        controller.setListener(this);
        statusBarUpdater = new StatusBarUpdater(root.findViewById(R.id.idicator));

        // The receiver is unregistered in onDestroy; only intents sent through
        // LocalBroadcastManager inside the app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver,
                new IntentFilter("com.bsoft.lock_screen.filter"));
        // Set last, after the controller and receiver are ready.
        isLocked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stop() in onPause, so the updater only works while the screen is in front.
        statusBarUpdater.start();
    }

    @Override
    protected void onPause() {
        statusBarUpdater.stop();
        super.onPause();
    }

    @Override
    public void onUnlocked(LockPatternView view) {
        // Clears the flag as the command path does, then finishes.
        isLocked = false;
        finish();
    }

    /**
     * A wrong pattern changes nothing here, so the screen stays up.
     */
    @Override
    public void onFailed(LockPatternView view) {
    }

    /**
     * Back does not leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before the controller is released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        controller.release();
        isLocked = false;
        super.onDestroy();
    }
}
