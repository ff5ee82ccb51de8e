package com.pritera.lockscreen.photo;

import android.app.Application;
import android.content.Intent;

import com.a.a.b.a.g;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.aes.aesadsnetwork.services.CrashReportService;
import com.aes.aesadsnetwork.utils.ServiceUtils;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.setup.AppSetup;

/**
 * Application entry point: sets up the image loader, then starts the lock and crash report
 * services.
 */
public class MyApplication extends Application {


    private void configureImageLoader() {


        c_2 defaultOptions = new c_2.a_2()
                .d(false)
                .b(true)
                .a(new com.a.a.b.c.c_2(400))
                .e(true)
                .d();
        e_2.a_2 configBuilder = new e_2.a_2(this);
        // Thread.NORM_PRIORITY - 2 is 5 - 2 = 3; both size arguments below are 50 * 1024 * 1024 =
        // 52,428,800.
        configBuilder.b(Thread.NORM_PRIORITY - 2)
                .a()
                .a(new com.a.a.a.b.a.c_2(50 * 1024 * 1024))
                .b(new com.a.a.a.a.b.c_2())
                .a(3)
                .f(50 * 1024 * 1024)
                .a(g.LIFO)
                .a(defaultOptions)
                .b();
        d_2.a().a(
                configBuilder.c());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        configureImageLoader();
        // The lock service is started only when the lock is enabled in preferences.
        if (Preferences.isLockEnabled(this)) {
            startService(new Intent(this, LockScreenService.class));
        }

        AppSetup.init(this);

        // Only one crash report service is started. A failure to start it is printed and does not
        // stop app startup.
        if (!ServiceUtils.isCrashReportRunning(this)) {
            try {
                startService(new Intent(this, CrashReportService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
