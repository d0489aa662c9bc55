/*
 * Draws the seek bar as usual, then writes the current progress as a number centred above the
 * point on the track that matches progress/max. init sets the paint once (12dp, dark grey,
 * centred) and adds 18dp to the top padding, and onDraw puts the text baseline inside that extra
 * band.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带数字的拖动条: a SeekBar that draws its current progress as a number above the thumb. The top
 * padding leaves room for the number.
 */
public class NumberSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Adds to the top padding already set from the XML or style instead of replacing it,
        // because the super constructor has applied the attributes before init runs.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (18 * density), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(getProgress());
        paint.getTextBounds(text, 0, text.length(), bounds);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // A max of 0 puts the number at the left edge instead of dividing by zero. Example:
        // progress 30, max 120 and a 200px track give ratio 0.25 and x = left padding + 50.
        float ratio = getMax() > 0 ? (float) getProgress() / getMax() : 0f;
        float x = getPaddingLeft() + available * ratio;
        // The baseline sits a third of the text size above the padded edge, so the digits fall
        // inside the band that init reserved.
        float y = getPaddingTop() - paint.getTextSize() / 3;
        canvas.drawText(text, x, y, paint);
    }
}
