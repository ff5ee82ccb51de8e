/*
 * Tests LockScreenActivity, LockScreenService and StatusBarUpdater through Robolectric. The tests
 * cover unlocking only with the stored pattern, ignoring Back, taking the screen down on command
 * 0, and showing the lock on screen off and after boot. They also cover how phone call states take
 * the lock down and bring it back, and how StatusBarUpdater maps signal and battery values. lock()
 * fakes a battery state and builds the activity. The static isLocked flag is reset after each
 * test, since a test can leave it set.
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.LockScreenActivity;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.controller.StatusBarUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

import locker.android.lockpattern.widget.LockPatternView;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * isLocked is static, so a test that ends with the screen up would otherwise leak true into
     * the next test.
     */
    @After
    public void unlock() {
        LockScreenActivity.isLocked = false;
    }

    private LockScreenActivity lock() {
        // The sticky battery broadcast is in place before the activity starts, so the updater
        // finds a level of 45 out of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        TestSupport.idle(400);
        return activity;
    }

    private String nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, which lets tests assert that no lock screen appeared.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void onlyTheStoredPatternUnlocks() {
        Preferences.setPasscode("036", app);
        // Style 1 builds the photo-cell controller.
        Preferences.setStyle(1, app);
        LockScreenActivity activity = lock();
        assertTrue(LockScreenActivity.isLocked);
        // Child 2 of the indicator is the battery icon; 45% shows the 50 icon.
        ImageView battery = (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.idicator)).getChildAt(2);
        assertEquals(R.drawable.ic_battery_50_black_24dp, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.datetime_layout).getVisibility());

        LockPatternView patternView = (LockPatternView) activity.findViewById(R.id.pattern_view);
        // 0-1-2 is not the stored 0-3-6, so the screen stays up.
        TestSupport.draw(patternView, 0, 1, 2);
        // Back is swallowed as well; neither step finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(LockScreenActivity.isLocked);
        TestSupport.draw(patternView, 0, 3, 6);
        assertTrue(activity.isFinishing());
        assertFalse(LockScreenActivity.isLocked);
    }

    @Test
    public void classicLockScreenTakesCommandZeroDown() {
        Preferences.setPasscode("036", app);
        LockScreenActivity activity = lock();
        // Compares the exact class, so a subclass of LockPatternView would fail; the default style
        // 0 is the classic layout.
        assertTrue(activity.findViewById(R.id.pattern_view).getClass() == LockPatternView.class);
        // sendBroadcastSync delivers before returning, so isFinishing can be read at once; command
        // 1 is ignored.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.bsoft.lock_screen.filter").putExtra("command", 1));
        assertFalse(activity.isFinishing());
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.bsoft.lock_screen.filter").putExtra("command", 0));
        assertTrue(activity.isFinishing());
        assertFalse(LockScreenActivity.isLocked);
    }

    @Test
    public void serviceShowsTheLockOnScreenOffAndAfterBoot() {
        // Creating the service puts it in the foreground with a notification.
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle(0);
        // With the lock off, screen off starts nothing.
        assertNull(nextStartedActivity());

        Preferences.enableLock(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle(0);
        // Once the lock is on, screen off starts LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
        // The boot receiver is called directly and starts the lock screen too.
        new LockScreenService.BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void callsTakeTheLockDownAndOnlyAnIncomingOneBringsItBack() {
        Preferences.enableLock(app);
        // The service has to exist for call states to reach it.
        Robolectric.buildService(LockScreenService.class).create();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE));
        LockScreenActivity activity = lock();
        // ringing with no number is passed over; an incoming call is answered and ended
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(activity.isFinishing());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // A ringing call with a number takes the lock screen down.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(activity.isFinishing());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle(0);
        // During the call, screen off does not bring the lock back.
        assertNull(nextStartedActivity());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Idle after an incoming call shows the lock again and leaves isRecentLocked false.
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
        assertFalse(Preferences.isRecentLocked(app));

        // an outgoing call does not bring it back
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        // Off-hook with no ringing before it counts as outgoing, so the following idle starts
        // nothing.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(nextStartedActivity());
    }

    @Test
    public void statusLevels() {
        StatusBarUpdater updater = new StatusBarUpdater(lock().findViewById(R.id.idicator));
        // Maps raw signal values to bars: 99 and 2 give 0, 4 gives 1, 5 gives 2, 10 gives 3 and 12
        // gives 4.
        assertEquals(0, updater.getSignalLevel(99));
        assertEquals(0, updater.getSignalLevel(2));
        assertEquals(1, updater.getSignalLevel(4));
        assertEquals(2, updater.getSignalLevel(5));
        assertEquals(3, updater.getSignalLevel(10));
        assertEquals(4, updater.getSignalLevel(12));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // A full, charging battery gives {6, true}.
        assertEquals(6, updater.getBatteryState()[0]);
        assertEquals(true, updater.getBatteryState()[1]);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // A battery broadcast with no extras gives {3, false}.
        assertEquals(3, updater.getBatteryState()[0]);
        assertEquals(false, updater.getBatteryState()[1]);
    }
}
