/*
 * A vertical index bar that draws 27 letters ("A" to "Z", then "#") in equal rows and turns a
 * touch's Y position into one of them. Touch handling stores the touched row in currentIndex,
 * calls the listener only when that row changes, and invalidates. onDraw then reads currentIndex
 * to enlarge, colour and shift left the touched letter and the two rows on each side of it.
 * Lifting or cancelling the touch resets currentIndex to -1, which draws the plain bar again.
 */
package com.peldelia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index ("A".."Z", then "#") at the side of a list. Touching or sliding over it
 * tells the listener the letter under the finger (once per change); the touched letter is drawn
 * larger, in the accent colour, and pushed out to the left together with its neighbours.
 */
public class WaveSideBar extends View {

    private static final String[] INDEX_ITEMS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float waveWidth;
    private OnSelectIndexItemListener onSelectIndexItemListener;
    /** Index of the touched letter, -1 when not touched. */
    private int currentIndex = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        waveWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.onSelectIndexItemListener = listener;
    }

    private float itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is zero or less, so a row falls back to 1.5 text sizes, the
        // same row height onMeasure asks for; otherwise rows split the inner height evenly, e.g.
        // 540 px / 27 = 20 px.
        return h <= 0 ? textSize * 1.5f : (float) h / INDEX_ITEMS.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is centred at one text size in from the right padding and moves left by at most
        // waveWidth, so this width keeps that whole range of centres inside the padding.
        int wantWidth = (int) (textSize * 2 + waveWidth) + getPaddingLeft() + getPaddingRight();
        int wantHeight = (int) (textSize * 1.5f * INDEX_ITEMS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        // With CENTER alignment this is the horizontal centre of each letter before any wave
        // shift.
        float baseX = getWidth() - getPaddingRight() - textSize;
        Paint.FontMetrics fm;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            float shift = 0f;
            float scale = 1f;
            if (currentIndex >= 0) {
                // Only rows fewer than 3 away join the wave, with strength 1, 2/3 or 1/3; e.g. a
                // distance of 1 gives a shift of 24 dp × 2/3 = 16 dp and a scale of 1 + 0.6 × 2/3
                // = 1.4.
                int distance = Math.abs(i - currentIndex);
                if (distance < 3) {
                    float strength = (3 - distance) / 3f;
                    shift = waveWidth * strength;
                    scale = 1f + 0.6f * strength;
                }
            }
            // The one Paint is shared by all rows, so size, colour and bold are set again for
            // every letter, or one row's style would carry into the next.
            paint.setTextSize(textSize * scale);
            paint.setColor(i == currentIndex ? 0xFF2196F3 : Color.GRAY);
            paint.setFakeBoldText(i == currentIndex);
            fm = paint.getFontMetrics();
            // Ascent is negative, so this puts the glyph's vertical middle on the row centre at
            // every scale.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(INDEX_ITEMS[i], baseX - shift, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The float is truncated toward zero, and the clamp keeps a finger above the first
                // row or below the last on "A" or "#".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // The listener is called only when the finger enters a new row, not on every move
                // event inside the same row.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (onSelectIndexItemListener != null) {
                        onSelectIndexItemListener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                    invalidate();
                }
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the gesture while the finger
                    // slides along the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 turns off the wave and the highlight on the next draw.
                currentIndex = -1;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click; a cancelled gesture does not.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
