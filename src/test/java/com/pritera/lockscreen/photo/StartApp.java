/*
 * Renders each screen with native graphics at a 360 by 640 dp xhdpi size and saves it as a PNG
 * named home, lock_classic or lock_modern. A battery broadcast is sent first, the launcher is
 * resolved from the package manager, and each activity is idled for a second before its decor view
 * is drawn.
 */
package com.pritera.lockscreen.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import com.pritera.lockscreen.photo.activities.LockScreenActivity;
import com.pritera.lockscreen.photo.controller.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as Android does, MyApplication and then the
 * launcher activity, and writes pictures of the home screen and of the lock screen in each style
 * to target/screens/. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast at level 80 of scale 100, 80 percent, is in place before any
        // activity starts, so anything registering for it gets a value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package's launch intent instead of being named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        save(Robolectric.buildActivity(launcher, launch).setup().get(), "home");

        // Styles 0 and 1 select the classic and modern lock screens for the two captures.
        Preferences.setStyle(0, app);
        save(Robolectric.buildActivity(LockScreenActivity.class).setup().get(), "lock_classic");
        Preferences.setStyle(1, app);
        save(Robolectric.buildActivity(LockScreenActivity.class).setup().get(), "lock_modern");
    }

    private static void save(Activity activity, String name) throws Exception {
        // One second of idling lets posted work settle before drawing.
        TestSupport.idle(1000);
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the picture size; 360 by 640 dp at xhdpi (2x) is 720
        // by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens if it
        // is absent.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
