/* Stand-in for the image crop library that no registry serves: a crop activity with no UI that
 * cuts the largest centred rectangle of the asked aspect ratio and writes it out. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the source uri, crops it to the aspect ratio, writes the destination uri and finishes
 * with RESULT_OK, or with UCrop.RESULT_ERROR when that fails.
 */
public class UCropActivity extends Activity {
    private static final int QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            Bitmap bitmap = decode(source);
            if (bitmap == null || output == null) {
                throw new IOException("cannot read " + source);
            }
            Bitmap cropped = crop(bitmap, intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0f));
            String format = intent.getStringExtra(UCrop.EXTRA_FORMAT);
            write(cropped, output, format == null
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent());
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            return null;
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * The largest centred rectangle of ratio x:y; the whole image when no ratio is given.
     */
    private static Bitmap crop(Bitmap bitmap, float x, float y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x <= 0 || y <= 0) {
            return bitmap;
        }
        float ratio = x / y;
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    private void write(Bitmap bitmap, Uri output, Bitmap.CompressFormat format)
            throws IOException {
        OutputStream out;
        if (ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
            out = new FileOutputStream(output.getPath());
        } else {
            out = getContentResolver().openOutputStream(output);
        }
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            if (!bitmap.compress(format, QUALITY, out)) {
                throw new IOException("cannot compress to " + output);
            }
        } finally {
            out.close();
        }
    }
}
