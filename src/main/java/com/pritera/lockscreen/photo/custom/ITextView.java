/*
 * TextView that renders its text in a thin display face loaded from the app assets. Every
 * constructor calls applyFont after super, so views inflated from XML and views created in code
 * look the same.
 */
package com.pritera.lockscreen.photo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class ITextView extends TextView {

    public ITextView(Context context) {
        super(context);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    private void applyFont() {
        // Creates a new Typeface from assets on each construction; the font file must exist at
        // this path or createFromAsset throws.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
    }
}
