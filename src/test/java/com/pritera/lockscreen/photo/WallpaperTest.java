/*
 * Checks the wallpaper screen: a bundled wallpaper chosen from the list, and a local image picked
 * through the floating button, copied into the files directory's backup folder and stored as the
 * wallpaper. After a choice the app shows the lock preview for the current style, classic with no
 * style set and modern with style 1. A picked file that cannot be read must leave both the stored
 * wallpaper and the earlier copy in place.
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.screens.ClassicPasscodeFragment;
import com.pritera.lockscreen.photo.screens.ModernPasscodeFragment;
import com.pritera.lockscreen.photo.screens.WallpaperFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ToastWithView.class)
public class WallpaperTest {
    /** On a device this targetSdk-25 app's toasts have a view; Robolectric's have none. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected View getView() {
            // A fresh TextView on each call is enough for code that asks a toast for its view.
            return new TextView(RuntimeEnvironment.getApplication());
        }
    }

    private MainActivity activity;

    private WallpaperFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.wallpaper_btn).performClick();
        // Returns the wallpaper screen once TestSupport.screen has run the pending transaction.
        return (WallpaperFragment) TestSupport.screen(activity);
    }

    @Test
    public void bundledWallpaperIsStoredAndPreviewed() {
        open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list is read after 100 ms of idling, giving the adapter time to be filled.
        TestSupport.idle(100);
        assertEquals(12, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 maps to s2.jpg, so the bundled names count from 1 while list positions count
        // from 0.
        assertEquals("assets://wallpaper/s2.jpg", Preferences.getWallpaper(activity));
        assertTrue(TestSupport.screen(activity) instanceof ClassicPasscodeFragment);
        // Choosing a bundled wallpaper also toasts text_11.
        assertEquals(activity.getString(R.string.text_11), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localImageIsCopiedAndAnUnreadableOneKeepsTheOld() throws Exception {
        Preferences.setStyle(1, RuntimeEnvironment.getApplication());
        WallpaperFragment fragment = open();
        pick(fragment, PhotosTest.image(activity));
        String stored = Preferences.getWallpaper(activity);
        // The stored value is a URI whose path is the copied file.
        File copy = new File(Uri.parse(stored).getPath());
        assertEquals(new File(activity.getFilesDir(), "backup"), copy.getParentFile());
        assertTrue(copy.isFile());
        assertTrue(TestSupport.screen(activity) instanceof ModernPasscodeFragment);

        // Back returns from the preview to the wallpaper screen.
        activity.onBackPressed();
        fragment = (WallpaperFragment) TestSupport.screen(activity);
        // A file URI for a file that does not exist: the pick toasts error_image, the stored
        // wallpaper stays, and the previous copy is kept.
        pick(fragment, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Preferences.getWallpaper(activity));
        assertTrue(copy.isFile());
    }

    private void pick(WallpaperFragment fragment, Uri uri) {
        activity.findViewById(R.id.fab).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is masked to its low 16 bits, where the fragment's own code sits, as in
        // PhotosTest.
        fragment.onActivityResult(started.requestCode & 0xffff, Activity.RESULT_OK,
                new Intent().setData(uri));
    }
}
