/*
 * Keeps three status icons in a small view group up to date. The Wi-Fi and battery icons are
 * polled by a loop that reposts this runnable on the root view every 300 ms, while the cellular
 * icon is set from signal strength callbacks. start registers the signal listener and begins the
 * loop, and stop removes both. start first removes any pending post, so repeated calls keep a
 * single loop. Both methods do nothing below API 21 or when there is no root view.
 */
package com.pritera.lockscreen.photo.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aesoft.app.lockscreen.patternlocker.R;

public class StatusBarUpdater implements Runnable {

    private static final String TAG = StatusBarUpdater.class.getSimpleName();
    private View rootView;
    private Context context;
    private ImageView wifiIcon;
    private ImageView cellularIcon;
    private ImageView batteryIcon;
    WifiInfo wifiInfo = null;
    NetworkInfo networkInfo;


    /**
     * Index 0 is the off icon and indexes 1 to 5 are bar counts; getWifiLevel asks for one level
     * per entry, from 0 to 5.
     */
    private static int[] WIFI_ICONS = {
            R.drawable.ic_signal_wifi_off_black_24dp,
            R.drawable.ic_signal_wifi_0_bar_24dp,
            R.drawable.ic_signal_wifi_1_bar_24dp,
            R.drawable.ic_signal_wifi_2_bar_24dp,
            R.drawable.ic_signal_wifi_3_bar_24dp,
            R.drawable.ic_signal_wifi_4_bar_24dp
    };


    private static int[] CELLULAR_ICONS = {
            R.drawable.ic_signal_cellular_0_bar_black_24dp,
            R.drawable.ic_signal_cellular_1_bar_black_24dp,
            R.drawable.ic_signal_cellular_2_bar_black_24dp,
            R.drawable.ic_signal_cellular_3_bar_black_24dp,
            R.drawable.ic_signal_cellular_4_bar_black_24dp
    };

    /**
     * Seven steps, indexed 0 to 6 by getBatteryState. CHARGING_ICONS must keep the same length and
     * order, because the same index selects from both arrays.
     */
    private static int[] BATTERY_ICONS = {
            R.drawable.ic_battery_20_black_24dp,
            R.drawable.ic_battery_30_black_24dp,
            R.drawable.ic_battery_50_black_24dp,
            R.drawable.ic_battery_60_black_24dp,
            R.drawable.ic_battery_80_black_24dp,
            R.drawable.ic_battery_90_black_24dp,
            R.drawable.ic_battery_full_black_24dp
    };

    private static int[] CHARGING_ICONS = {
            R.drawable.ic_battery_charging_20_black_24dp,
            R.drawable.ic_battery_charging_30_black_24dp,
            R.drawable.ic_battery_charging_50_black_24dp,
            R.drawable.ic_battery_charging_60_black_24dp,
            R.drawable.ic_battery_charging_80_black_24dp,
            R.drawable.ic_battery_charging_90_black_24dp,
            R.drawable.ic_battery_charging_full_black_24dp
    };

    /**
     * Delay between polling passes, in milliseconds; the loop runs on the root view's UI thread.
     */
    private static int UPDATE_INTERVAL_MS = 300;

    /**
     * The telephony service calls this with new signal strengths, and the GSM asu value is mapped
     * to a bar level that indexes CELLULAR_ICONS.
     */
    private PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            cellularIcon.setVisibility(View.VISIBLE);
            cellularIcon.setImageResource(CELLULAR_ICONS[getSignalLevel(signalStrength.getGsmSignalStrength())]);
        }
    };

    public StatusBarUpdater(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        initViews();
    }
    /**
     * This is true below API 21 or when there is no root view. initViews, start and stop act only
     * when it is false.
     */
    private boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || rootView == null;
    }

    /** Maps a GSM signal strength (asu) to a bar level from 0 to 4. */
    public int getSignalLevel(int asu) {
        int level;
        // 99 is the GSM value for an unknown signal, so it shows no bars. For example, asu 10
        // fails the >= 12 test, passes the >= 8 test and gives level 3.
        if (asu <= 2 || asu == 99) level = 0;
        else if (asu >= 12) level = 4;
        else if (asu >= 8)  level = 3;
        else if (asu >= 5)  level = 2;
        else level = 1;
        return level;
    }

    private void initViews() {
        if (!isUnsupported()) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            // Relies on child order: the Wi-Fi, cellular and battery icons must be at indices 0, 1
            // and 2.
            wifiIcon = (ImageView) viewGroup.getChildAt(0);
            cellularIcon = (ImageView) viewGroup.getChildAt(1);
            batteryIcon = (ImageView) viewGroup.getChildAt(2);
        }

    }

    private void startListeningSignal() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void stopListeningSignal() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);

    }

    private void updateWifiIcon() {
        wifiIcon.setVisibility(View.VISIBLE);
            int level = getWifiLevel();
        wifiIcon.setImageResource(WIFI_ICONS[level]);
    }

    private void updateBatteryIcon() {
        Object[] battery = getBatteryState();
        int levelIndex = (int)battery[0];
        boolean isCharging = (boolean)battery[1];

        if (isCharging) {
            batteryIcon.setImageResource(CHARGING_ICONS[levelIndex]);
        } else {
            batteryIcon.setImageResource(BATTERY_ICONS[levelIndex]);
        }
    }

    private void updateNetworkIcon() {
    }

    public void start() {
        if (isUnsupported())
            return;

        startListeningSignal();
        // Removing a pending post first keeps a single polling loop even if start is called twice.
        rootView.removeCallbacks(this);
        rootView.post(this);
    }

    public void stop() {
        if (isUnsupported())
            return;
        // Removing callbacks ends the loop, because run reschedules itself only when it runs.
        rootView.removeCallbacks(this);
        removeSignalListener();
        stopListeningSignal();
    }

    @Override
    public void run() {
        updateWifiIcon();
        updateNetworkIcon();
        updateBatteryIcon();
        // Reposting at the end makes the next pass start UPDATE_INTERVAL_MS after this pass
        // finishes.
        rootView.postDelayed(this, UPDATE_INTERVAL_MS);
    }

    public int getWifiLevel() {
        // WifiInfo is a snapshot, so it is fetched again for each reading.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();

        // With six icons, calculateSignalLevel spreads the RSSI over levels 0 to 5, so the
        // strongest signal gives 5 and the four-bar icon.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), WIFI_ICONS.length);
    }

    private boolean isWifiConnected() {
        networkInfo =((ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /** Returns the battery icon index and whether the device is charging. */
    public Object[] getBatteryState() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns its last
        // broadcast at once and keeps no registration.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = false;
        // Charging is read from the status extra. Both the charging and the full status count as
        // charging, so a full battery on the charger shows the charging icons.
        switch (plugged) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            case BatteryManager.BATTERY_STATUS_FULL:
                isCharging = true;
                break;
        }

        if (level != -1 && scale != -1) {
            // The fraction is scaled to the range 0 to 6 and truncated: level 45 with scale 100
            // gives 0.45 * 6 = 2.7, which becomes index 2.
            float batteryPct = level / (float) scale;
            return new Object[] { (int) (batteryPct * (BATTERY_ICONS.length - 1)), isCharging };
        } else {

            // Without a level or scale, the middle icon is used, at index 7 / 2 = 3.
            return new Object[] { BATTERY_ICONS.length / 2, isCharging };
        }

    }
    public void removeSignalListener() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }
}
