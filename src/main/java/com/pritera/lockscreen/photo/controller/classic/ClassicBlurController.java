/*
 * Shows a blurred copy of the user's wallpaper in the inherited wallpaperView, and computes the
 * blur once for reuse. When no blur path is stored, the constructor decodes the wallpaper, blurs
 * it into the view and, unless the controller is active, saves the result as a JPEG under the
 * app's files directory, recording its URI in Preferences from the save callback. When a path is
 * stored, it decodes that file instead.
 */
package com.pritera.lockscreen.photo.controller.classic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.image.AppUtils;

import java.io.File;

public class ClassicBlurController extends LockScreenController {
    private final int maxPasscodeLength;

    public ClassicBlurController(final View view) {
        super(view);

        maxPasscodeLength = view.getResources().getInteger(R.integer.max_passcode_length);

        // load the cached blurred wallpaper, if any
        String blurPath = Preferences.getBlurWallpaper(view.getContext());

        // Null means no blurred copy has been recorded yet, for example on first run or before a
        // save callback has run, so the blur is computed here.
        if (blurPath == null) {
            Log.d("classic", "create blur image");
            String wallpaperPath = Preferences.getWallpaper(view.getContext());

            Bitmap b = ImageLoader.getInstance().loadImageSync(wallpaperPath, uncachedOptions());

            // A failed decode leaves both the view and wallpaperBitmap as they were.
            if (b != null) {
                final int radius = 16;
                final int sampling = 1;

                jp.wasabeef.blurry.Blurry.with(this.view.getContext()).radius(radius).sampling(sampling).from(b).into(wallpaperView);
                // Reads back the bitmap the view now shows so wallpaperBitmap holds the blurred
                // image; the cast needs the view's drawable to be a BitmapDrawable.
                wallpaperBitmap = ((BitmapDrawable) wallpaperView.getDrawable()).getBitmap();

                // save blur image
                if (!active) {
                    final File backupFile = new File(this.view.getContext().getFilesDir() + "/blur", "blurBackup.jpg");
                    backupFile.getParentFile().mkdirs();
                    // Quality 80 on the 0 to 100 JPEG scale; once the callback stores the file
                    // URI, later constructions take the load branch below.
                    AppUtils.saveBitmapAsync(wallpaperBitmap, 80, backupFile.getPath(), new Runnable() {
                        @Override
                        public void run() {
                            Log.d("classic", "save save");
                            Preferences.setBlurWallpaper(Uri.fromFile(backupFile).toString(), view.getContext());
                        }
                    });
                }
            }
        }
        else {
            Log.d("classic", "load blur path");
            wallpaperBitmap = ImageLoader.getInstance().loadImageSync(blurPath, uncachedOptions());
            wallpaperView.setImageBitmap(wallpaperBitmap);
        }
    }

    /**
     * Returns AppUtils' default display options unchanged; both decodes in this controller use it.
     */
    public static DisplayImageOptions uncachedOptions() {
        return AppUtils.defaultDisplayOptions();
    }

    @Override
    public void release() {
        super.release();
    }

}
