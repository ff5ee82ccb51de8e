/*
 * Lock pattern view that paints each of its nine cells as a photo clipped to a shape from
 * MaskType, picked by the mask type stored in Preferences. Per-cell bitmaps, drawables and bounds
 * live in three arrays indexed 0 to 8. drawCell builds a cell's drawable on its first draw after
 * the drawable was cleared; setCellBitmap clears it for one cell and a style change clears it for
 * all. A cell with no bitmap gets a gray placeholder the size of the cell. On error, the base
 * pattern cell is drawn over the photo at 0.6 alpha.
 */
package com.pritera.lockscreen.photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import java.io.IOException;

import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.custom.mask.MaskType;

import locker.android.lockpattern.widget.LockPatternView;

import org.xmlpull.v1.XmlPullParserException;

public class PatternPhotoView extends LockPatternView {
    /**
     * Half the side of a cell's drawing square, in units of the pattern dot radius.
     */
    private final static float PADDING_SCALE = 3.4f;

    private Bitmap[] bitmaps;
    private Drawable[] drawables;
    private Rect[] rects;

    /**
     * -1 is not a valid index into MaskType.TYPES, so the first reload always loads a path set.
     */
    private int currentStyle = -1;
    private MaskType.PathSet pathSet = null;

    public PatternPhotoView(Context context) {
        super(context);
        initArrays();
    }

    public PatternPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrays();
    }

    private void initArrays() {
        drawables = new Drawable[9];
        bitmaps = new Bitmap[9];
        rects = new Rect[9];
        reload();
    }

    /**
     * Only valid after the cell has been drawn once, because rects are filled lazily in drawCell().
     */
    public void invalidateCell(int id) {
        invalidate(this.rects[id]);
    }

    public void reload() {
        reloadStyle(false);
    }

    public void reloadStyle(boolean force) {
        int newStyle = Preferences.getMaskType(getContext());
        // Only the drawables are cleared: the bitmaps are kept and take the new mask shape on the
        // next draw.
        if (currentStyle != newStyle || force) {
            currentStyle = newStyle;
            for (int i = 0; i < this.drawables.length; ++i) {
                this.drawables[i] = null;
            }

            try {
                // The stored mask type indexes MaskType.TYPES. On a parse or read failure the
                // exception is printed, the previous pathSet stays in use, and currentStyle still
                // records the new type.
                this.pathSet = MaskType.load(getResources(), MaskType.TYPES[currentStyle]);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the drawable forces a rebuild with the new bitmap; the forward flag is ignored.
     */
    public void setCellBitmap(Bitmap bitmap, int position, boolean forward) {
        // A null bitmap is accepted; drawCell then puts a gray placeholder in its place.
        this.bitmaps[position] = bitmap;
        this.drawables[position] = null;
    }

    public void setCellBitmap(Bitmap bitmap, int position) {
        setCellBitmap(bitmap, position, false);
    }

    @Override
    protected void drawCell(Canvas canvas, float centerX, float centerY, float radius,
                       boolean wasError, float alpha, int position) {
        if (this.drawables[position] == null) {
            // Square of side 2*3.4*radius around the dot: radius 20 at (100,100) gives (32,32) to
            // (168,168), 136 pixels wide.
            this.rects[position] = new Rect((int) (centerX - PADDING_SCALE * radius), (int) (centerY - PADDING_SCALE * radius),
                    (int) (centerX + PADDING_SCALE * radius), (int) (centerY + PADDING_SCALE * radius));
            if (this.bitmaps[position] == null) {
                // The placeholder is kept as the cell's bitmap until setCellBitmap replaces it.
                this.bitmaps[position] = Bitmap.createBitmap(rects[position].width(), rects[position].height(), Bitmap.Config.ARGB_8888);
                this.bitmaps[position].eraseColor(Color.GRAY);
            }
            // Color -1 is opaque white as an ARGB int, and the outline is radius/8 wide. The mask
            // path is copied so each cell scales its own path.
            this.drawables[position] = new PathBitmapDrawable(bitmaps[position], -1, radius / 8f,
                    new Path(this.pathSet.path),
                    this.pathSet.width, this.pathSet.height);
            // Called once per new drawable; it triggers the path scaling and shader mapping in
            // onBoundsChange.
            this.drawables[position].setBounds(rects[position]);
        }
        this.drawables[position].draw(canvas);

        if (wasError) {
            // Drawn after the photo so the error indicator appears on top of it.
            super.drawCell(canvas, centerX, centerY, radius, wasError, 0.6f, position);
        }
    }

    /**
     * Photo drawable whose visible area is the mask path. The path is filled with the inherited
     * bitmap shader paint and outlined with the stroke paint when one exists.
     */
    public static class PathBitmapDrawable extends CircleBitmapDrawable {
        private Path path;
        private RectF pathBounds;
        private Matrix matrix;

        public PathBitmapDrawable(Bitmap bitmap, Integer color, float stroke, Path path, float width, float height) {
            super(bitmap, color, stroke);
            this.path = new Path(path);
            // The path's own width and height, used to map its coordinates onto the drawable's
            // bounds.
            this.pathBounds = new RectF(0, 0, width, height);
            this.matrix = new Matrix();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // super must run first because it fills this.bounds and sets the shader matrix, and
            // the mapping below depends on both.
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // START keeps the path's aspect ratio and aligns it to the top-left of the bounds. The
            // transform changes the stored path itself rather than being applied at draw time.
            matrix.setRectToRect(this.pathBounds, this.bounds, Matrix.ScaleToFit.START);
            this.path.transform(matrix);
            this.path.close();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawPath(this.path, this.fillPaint);
            if (this.strokePaint != null) {
                canvas.drawPath(this.path, this.strokePaint);
            }
        }
    }

    /**
     * Drawable that paints a bitmap as a filled circle through a clamped shader, with an optional
     * outline ring of the given color and width. The size-dependent values are computed again in
     * onBoundsChange.
     */
    public static class CircleBitmapDrawable extends Drawable {
        protected final BitmapShader shader;
        protected final Paint fillPaint, strokePaint;

        protected final RectF shaderBounds, bounds = new RectF();
        protected float radius, strokeRadius, strokeWidth;

        public CircleBitmapDrawable(Bitmap bitmap, Integer color, float stroke) {
            // Integer division happens before widening to float: a 181x181 bitmap gives radius 90.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);
            if (color == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(stroke);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = stroke;
            // For example, radius 90 with a 2.5 stroke puts the ring at 88.75.
            strokeRadius = radius - strokeWidth / 2;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds);
            // Integer division again: bounds of 136x136 give radius 68.
            this.radius = Math.min(bounds.width(), bounds.height()) / 2;
            // the stroke is centered on the circle, so pull it inside by half its width
            strokeRadius = radius - strokeWidth / 2;
            Matrix matrix = new Matrix();
            // CENTER scales the bitmap uniformly to fit inside the bounds and centres it; a
            // 180x180 bitmap in 136x136 bounds scales by about 0.756.
            matrix.setRectToRect(this.shaderBounds, this.bounds, Matrix.ScaleToFit.CENTER);
            this.shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(this.getBounds().centerX(), this.getBounds().centerY(), radius, this.fillPaint);
            if (this.strokePaint != null) {
                canvas.drawCircle(this.getBounds().centerX(), this.getBounds().centerY(), strokeRadius, this.strokePaint);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha applies only to the fill; the outline keeps its own alpha.
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }
    }
}
