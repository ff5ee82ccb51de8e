package com.pritera.lockscreen.photo.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens: image options and saving, toasts, vibration, the store
 * page and the screen size.
 */
public class AppUtils {

    /**
     * Options for the synchronous loads. Nothing is cached, so a photo file that was replaced is
     * read again.
     */
    public static DisplayImageOptions defaultDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).build();
    }

    /**
     * Writes the bitmap as a JPEG; returns false when the file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves, then runs the callback on the main thread.
     */
    public static void saveBitmap(Bitmap bitmap, int quality, String path, Runnable callback) {
        saveBitmap(bitmap, quality, path);
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Saves on a background thread, then runs the callback on the main thread.
     */
    public static void saveBitmapAsync(final Bitmap bitmap, final int quality, final String path,
                                       final Runnable callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                saveBitmap(bitmap, quality, path, callback);
            }
        });
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Two short pulses.
     */
    public static void vibrateTwice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100, 100, 100}, -1);
    }

    /**
     * Opens the app's page in the store app, or the store's web page where no app takes it.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Deletes the files directly in the folder; the folder stays.
     */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
