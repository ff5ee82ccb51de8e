/*
 * Fills a nine-cell photo pattern lock with pictures and a wallpaper, and reports single taps on
 * cells. The constructor uses the inherited pattern view as a PatternPhotoView, decodes one image
 * per cell and then the wallpaper, all synchronously on the calling thread. Each cell image comes
 * from p<id>.jpg in the app's files directory when that file exists, otherwise from a bundled
 * sample. Once a listener is set, the view is put into stealth mode and every one-cell pattern is
 * reported as a cell index from 0 to 8.
 */
package com.pritera.lockscreen.photo.controller.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritera.lockscreen.photo.controller.LockScreenController;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.custom.PatternPhotoView;
import com.pritera.lockscreen.photo.image.AppUtils;
import com.pritera.lockscreen.photo.wallpaper.SoundPlayer;

import java.io.File;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

public class PhotoGridController extends LockScreenController {
    private static final String TAG = PhotoGridController.class.getSimpleName();

    public static interface CellSelectListener {
        public void onCellSelected(int id);
    }

    /**
     * Same object as the inherited patternView. The layout must supply a PatternPhotoView, or the
     * cast in the constructor throws ClassCastException.
     */
    private final PatternPhotoView photoPatternView;

    private CellSelectListener cellListener;

    public PhotoGridController(View view) {
        super(view);

        // patternView override
        this.photoPatternView = (PatternPhotoView) this.patternView;

        // sound
        this.soundPlayer = SoundPlayer.getInstance(view.getContext());

        loadCells();

        // wallpaper
        String wallpaper = Preferences.getWallpaper(this.view.getContext());
        loadBackground(wallpaper);

    }

    public void setCellSelectListener(final CellSelectListener listener) {
        this.photoPatternView.setInStealthMode(true);
        this.cellListener = listener;
    }

    private String photoPath(final int id) {
        // Custom photos are stored as p0.jpg through p8.jpg, one per cell index.
        File f = new File(this.photoPatternView.getContext().getFilesDir(), "p" + id + ".jpg");
        if (f.exists()) {
            return Uri.fromFile(f).toString();
        }

        // sample image
        return Uri.parse("assets://pad/a" + id + ".png").toString();
    }

    private void loadCells() {
        for (int i = 0; i < 9; i++) {
            loadCell(i);
        }
    }

    public void loadBackground(final String path) {
        wallpaperBitmap = ImageLoader.getInstance().loadImageSync(path, AppUtils.defaultDisplayOptions());
        wallpaperView.setImageBitmap(wallpaperBitmap);
    }

    private void loadCell(final int id) {
        // Requests a 180x180 target size; the cell drawable then scales the bitmap to fit its
        // cell.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(photoPath(id), new ImageSize(180, 180),
                AppUtils.defaultDisplayOptions());
        this.photoPatternView.setCellBitmap(bitmap, id);
    }

    public void reloadMask() {
        // reload() rebuilds the drawables only if the stored mask type changed; invalidate then
        // redraws every cell.
        this.photoPatternView.reload();
        this.photoPatternView.invalidate();
    }

    public void reloadCells() {
        loadCells();
        this.photoPatternView.invalidate();
    }

    public void refreshCell(final int id) {
        this.loadCell(id);
        // Must come after loadCell, which clears the cell's drawable. invalidateCell uses the rect
        // from that cell's last draw.
        this.photoPatternView.invalidateCell(id);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        super.onPatternDetected(pattern);

        // only for one touch
        if (pattern.size() == 1 && this.cellListener != null) {
            LockPatternView.Cell cell = pattern.get(0);
            this.cellListener.onCellSelected(cell.row * 3 + cell.column);
        }
    }
}
