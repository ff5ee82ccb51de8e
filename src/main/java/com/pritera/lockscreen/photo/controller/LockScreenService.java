/*
 * Runs as a sticky foreground service that opens the lock screen activity when the screen turns
 * off or the boot receiver fires, if the lock is enabled in Preferences. A call state listener
 * pauses this during calls. An incoming call records whether the lock screen was showing, sends a
 * local command and unregisters the screen receiver. Returning to idle registers the receiver
 * again and reopens the lock screen if it had been showing. The last call state and that locked
 * flag are stored in Preferences, so each callback compares against the previous state.
 */
package com.pritera.lockscreen.photo.controller;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.LockScreenActivity;
import com.pritera.lockscreen.photo.activities.MainActivity;

public class LockScreenService extends Service {

    private static final String TAG = "devlog";
    private CallStateListener callStateListener = null;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The null checks skip broadcasts that arrive without a context or intent; screen-on
            // is only logged.
            if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d(TAG, "ACTION_SCREEN_OFF");
                startLockScreen(context);
            } else if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.d(TAG, "ACTION_SCREEN_ON");
            }
        }
    };

    /**
     * Does nothing unless the lock is enabled. NEW_TASK is needed to start an activity from a
     * service or receiver context, and CLEAR_TOP brings an existing lock screen to the top instead
     * of stacking a second copy.
     */
    public static void startLockScreen(final Context context) {
        if (Preferences.isEnabled(context)) {
            Log.d(TAG, "start lock screen activity");
            Intent intent = new Intent(context, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Sends the command as an int extra through the in-process LocalBroadcastManager.
     * sendBroadcastSync runs the matching receivers before it returns.
     */
    private static void sendCommand(Context context, int command) {
        Intent intent = new Intent("com.bsoft.lock_screen.filter");
        intent.putExtra("command", command);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    /**
     * Starts the lock screen on any broadcast it receives, because it does not check the intent's
     * action.
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ACTION_BOOT_COMPLETED");
            startLockScreen(context);
        }
    }

    private static class CallStateListener extends PhoneStateListener {

        private LockScreenService service;

        public CallStateListener(LockScreenService service) {
            super();
            this.service = service;
        }

        @Override
        public void onCallStateChanged(int callState, String phoneNumber) {
            super.onCallStateChanged(callState, phoneNumber);
            Log.d(TAG, "paramString: " + phoneNumber);
            // Both stored values are read before the switch, which may change them, and the state
            // saved at the end becomes the comparison point for the next callback.
            int recentCallState = Preferences.getRecentPhoneState(service);
            boolean isLocked = LockScreenActivity.isLocked;
            boolean recentLocked = Preferences.isRecentLocked(service);
            Log.d(TAG, "recentLocked: " + recentLocked);
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "callstate 3");
                    // When a call ends, the lock screen is reopened only if a ringing call had
                    // hidden it, and the flag is then cleared so it reopens just once.
                    if (recentLocked) {
                        LockScreenService.startLockScreen(service);
                        Preferences.setRecentLocked(false, service);
                    }
                    // user end call
                    service.registerScreenReceiver();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "callstate 1");

                    // Offhook after ringing means an incoming call was answered, which keeps the
                    // saved flag. Otherwise an outgoing call was started and the flag is cleared.
                    // In either case screen-off stops starting the lock screen until the state
                    // returns to idle.
                    if (recentCallState == TelephonyManager.CALL_STATE_RINGING) {
                        Log.d(TAG, "user accept call");
                    } else {
                        Log.d(TAG, "user make a call");
                        Preferences.setRecentLocked(false, service);
                        // user make call
                    }
                    service.unregisterScreenReceiver();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "callstate 2");
                    // Acts only on the first ringing event that has a number, so repeated ringing
                    // callbacks don't overwrite the saved locked flag before command 0 is sent.
                    if (recentCallState != TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(phoneNumber)) {
                        // incoming call
                        Log.d(TAG, "remove lock screen, isLocked = " + isLocked);
                        Preferences.setRecentLocked(isLocked, service);
                        sendCommand(service, 0);
                        Log.d(TAG, "updated isLocked = " + isLocked);
                        service.unregisterScreenReceiver();
                    }
                    break;
                default:
                    break;
            }

            if (recentCallState != callState) {
                Preferences.setRecentPhoneState(callState, service);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Unregistering first means repeated calls, such as one on each idle callback, leave a single
     * registration. Duplicate registrations would launch the lock screen twice.
     */
    public void registerScreenReceiver() {
        unregisterScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Reuses one listener instance so that unlistenPhoneState removes the same object that was
     * registered.
     */
    public void listenPhoneState() {
        if (callStateListener == null) {
            callStateListener = new CallStateListener(this);
        }
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unlistenPhoneState() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The try/catch swallows the IllegalArgumentException thrown when the receiver is not
     * registered, which happens during calls, on destroy and before the first registration.
     */
    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        registerScreenReceiver();
        // The receiver is registered before the phone listener, whose first idle callback
        // replaces that registration.
        listenPhoneState();
        startForegroundNotification();
    }

    private void startForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The minimum-priority notification keeps the service in the foreground, and tapping it
        // opens MainActivity.
        startForeground(999999, builder.setContentTitle(getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MIN).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver and the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy service");
        unlistenPhoneState();
        unregisterScreenReceiver();
        super.onDestroy();
    }
}
