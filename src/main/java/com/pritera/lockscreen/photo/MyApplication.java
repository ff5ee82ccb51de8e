/*
 * Sets up process-wide services when the application process starts. It first configures the
 * shared image loader, so the loader exists before anything can ask it for images. It then starts
 * the lock screen service, but only when the preferences say the lock is enabled, and runs the app
 * setup routine. Last, it starts the crash report service unless that service is already running.
 */
package com.pritera.lockscreen.photo;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.aes.aesadsnetwork.services.CrashReportService;
import com.aes.aesadsnetwork.utils.ServiceUtils;
import com.pritera.lockscreen.photo.controller.LockScreenService;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.setup.AppSetup;

public class MyApplication extends Application {


    /**
     * By default each image is cached in memory but not on disk, fades in over 400 ms and follows
     * its EXIF orientation. The loader itself gets a frequency-limited memory cache, three worker
     * threads and LIFO order, so the image requested most recently loads first.
     */
    private void configureImageLoader() {


        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(50 * 1024 * 1024))
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .threadPoolSize(3)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs();
        // init must run before any display call on ImageLoader.getInstance(), which is why
        // onCreate calls this method first.
        ImageLoader.getInstance().init(
                configBuilder.build());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        configureImageLoader();
        if (Preferences.isEnabled(this)) {
            startService(new Intent(this, LockScreenService.class));
        }

        AppSetup.init(this);

        // The running check keeps a second crash report service from being started. If starting it
        // throws, the stack trace is printed and the rest of application start-up goes on.
        if (!ServiceUtils.isCrashReportRunning(this)) {
            try {
                startService(new Intent(this, CrashReportService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
