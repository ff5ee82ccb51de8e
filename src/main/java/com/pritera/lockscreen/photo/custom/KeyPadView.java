/*
 * Round keypad key that can overlay its digit, taken from the view's Integer tag, for five seconds
 * at a time. setShowNumber turns the overlay on or off and schedules this view itself as a
 * Runnable, whose run hides the digit again when the delay ends. A press dims the key to 60%
 * opacity, and release or cancel restores it.
 */
package com.pritera.lockscreen.photo.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.aesoft.app.lockscreen.patternlocker.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class KeyPadView extends CircleImageView implements Runnable {
    private static final long SHOW_DURATION_MS = 5000;
    private static final String TAG = KeyPadView.class.getSimpleName();

    /**
     * Whether onDraw paints the digit; it stays false until setShowNumber(true) is called.
     */
    private boolean showNumber;

    // runnable will be executed after SHOW_DURATION_MS
    // to hide number

    private Paint textPaint;

    public KeyPadView(Context context) {
        super(context);
        initPaint();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Redraws only when the flag changes. Each call that sets it on (re)starts the hide timer, so
     * the number stays 5 s after the last call.
     */
    public void setShowNumber(boolean showNumber) {
        boolean old = this.showNumber;
        this.showNumber = showNumber;
        if (old != this.showNumber) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }
        if (this.showNumber) {
            Log.d(TAG, "post delay this");
            // Removing first keeps at most one hide pending, so an earlier timer can't end the new
            // five-second window early.
            removeCallbacks(this);
            postDelayed(this, SHOW_DURATION_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw text
        if (getTag() != null && showNumber) {
            int id = (Integer) getTag();
            int horizontalCenter = canvas.getWidth() / 2;
            // Moves the baseline so the glyph box is centred vertically: with height 200, ascent
            // -60 and descent 15 the baseline is 100 - (-45)/2 = 122.5, cut to 122.
            int verticalCenter = (int) ( canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2) ;

            canvas.drawText(String.valueOf(id), horizontalCenter, verticalCenter, textPaint);
        }
    }

    private void initPaint() {
        // Makes the key clickable so super.onTouchEvent treats it as pressable and click listeners
        // fire.
        setClickable(true);
        showNumber = false;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        textPaint.setColor(Color.WHITE);
        // 210 of 255, which leaves the digit slightly see-through over the image.
        textPaint.setAlpha(210);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // By default Views are not clickable, but if the onTouchEvent(MotionEvent) method returns
        // true then we'll continue to receive further events (UP in particular)
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                setAlpha(1.0f);
                break;
        }

        // super still runs so click handling takes place. Returning true regardless keeps the rest
        // of the gesture coming to this view.
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    public void run() {
        // Runs on the UI thread after SHOW_DURATION_MS. setShowNumber(false) redraws only if the
        // digit was still showing.
        Log.d(TAG, "runnable " + getTag() );
        setShowNumber(false);
    }
}
