/*
 * Exercises the screen that assigns a photo to each pattern cell: tapping a cell starts a picker,
 * the picked image goes to a cropper, and the cropped result is saved in the files directory under
 * the cell's number, p4.jpg for cell 4. Results are fed back by calling the fragment's
 * onActivityResult directly with the request codes Robolectric recorded, covering success, cancel,
 * crop error, an undecodable crop, the reset menu and the mask-shape menu. The @Before step opens
 * the screen with style 1 and draws once, and tap() and drawnCellPath() then work on that same
 * pattern view.
 */
package com.pritera.lockscreen.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.activities.MainActivity;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.custom.PatternPhotoView;
import com.pritera.lockscreen.photo.screens.ChangePicFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private MainActivity activity;
    private ChangePicFragment fragment;
    private PatternPhotoView patternView;

    @Before
    public void openScreen() {
        Preferences.setStyle(1, RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.picture_btn).performClick();
        fragment = (ChangePicFragment) TestSupport.screen(activity);
        patternView = (PatternPhotoView) activity.findViewById(R.id.pattern_view);
        drawnCellPath(); // on a device the cells are drawn before any tap
    }

    @Test
    public void tappedCellGetsThePickedCroppedPhoto() throws Exception {
        IntentForResult pick = tap(4);
        // The started intent wraps an ACTION_GET_CONTENT request in EXTRA_INTENT, as a chooser
        // intent does.
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        handBack(pick, Activity.RESULT_OK, new Intent().setData(image(activity)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request is run through a real UCropActivity built from it, and whatever result
        // that activity set is handed back unchanged.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        handBack(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestSupport.idle(0);
        assertTrue(new File(activity.getFilesDir(), "p4.jpg").isFile());
    }

    @Test
    public void cancelErrorResetAndShape() throws Exception {
        // a pending pick holds the slot, a cancelled one frees it for a later tap
        IntentForResult pick = tap(4);
        // While cell 4's pick is pending, tapping cell 2 starts nothing, so tap() returns null.
        assertNull(tap(2));
        handBack(pick, Activity.RESULT_CANCELED, null);
        handBack(tap(2), Activity.RESULT_OK, new Intent().setData(image(activity)));
        // A crop error from UCrop is expected to toast error_image.
        handBack(shadowOf(activity).getNextStartedActivityForResult(), UCrop.RESULT_ERROR, new Intent());
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        // a crop that can't be decoded toasts and frees the slot
        handBack(tap(3), Activity.RESULT_OK, new Intent().setData(image(activity)));
        ShadowToast.reset();
        // With invalid image data refused, Robolectric's BitmapFactory stops decoding arbitrary
        // bytes, so decoding the crop result fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK is returned with the request intent as data; no cropper ran, so there is no
        // cropped image to decode.
        handBack(crop, Activity.RESULT_OK, crop.intent);
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        // A later tap starts a picker, so the failed decode freed the slot.
        assertNotNull(tap(5));

        File photo = new File(activity.getFilesDir(), "p0.jpg");
        // An empty p0.jpg is enough, since reset is judged only by whether the file is deleted.
        new FileOutputStream(photo).close();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        TestSupport.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertFalse(photo.exists());

        // Before any shape is chosen, cell 0 is drawn as a rectangle.
        assertTrue(drawnCellPath().isRect(new RectF()));
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_shape));
        TestSupport.idle(0);
        RecyclerView shapes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Choosing position 1 in the shape list stores mask type 1 at once, and the next draw is
        // no longer rectangular.
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, Preferences.getMaskType(activity));
        assertFalse(drawnCellPath().isRect(new RectF()));
    }

    /**
     * Draws a single cell and returns the next activity the tap started for a result, or null if
     * it started none.
     */
    private IntentForResult tap(int cell) {
        TestSupport.draw(patternView, cell);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void handBack(IntentForResult started, int resultCode, Intent data) {
        // The support FragmentActivity puts the fragment's index in the upper 16 bits of a
        // fragment's request code; masking with 0xffff recovers the code the fragment chose.
        fragment.onActivityResult(started.requestCode & 0xffff, resultCode, data);
    }

    /**
     * Writes a 40 by 30 PNG to in.png in the cache directory, overwriting any earlier one, and
     * returns its file URI; WallpaperTest reuses it.
     */
    static Uri image(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "in.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** The shape cell 0 is filled in when the pattern view draws. */
    private Path drawnCellPath() {
        // A new canvas on each call means index 0 is the first path of this draw alone.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        patternView.draw(canvas);
        return shadowOf(canvas).getDrawnPath(0);
    }
}
