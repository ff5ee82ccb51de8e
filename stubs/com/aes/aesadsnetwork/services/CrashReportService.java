/* Stand-in for the maker's ad network library that no registry serves: a service that only runs
 * and records that it is running. */
package com.aes.aesadsnetwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing but run; isRunning() is true between onCreate and onDestroy.
 */
public class CrashReportService extends Service {
    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
