/*
 * Seek bar that works in its own units: minValue to maxValue in steps of stepSize, with
 * progressValue stored in those units. Each setter stores its value and calls updateSeekBar, which
 * maps the range onto the base bar's 0-based progress as whole steps. Touches bypass the base
 * handling and set the value from the touch's x position.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar {
    private int minValue = 0;
    private int maxValue = 100;
    private int stepSize = 1;
    private int progressValue = 0;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateSeekBar();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateSeekBar();
    }

    public void setStep(int step) {
        this.stepSize = step;
        updateSeekBar();
    }

    public void setProgressValue(int value) {
        this.progressValue = value;
        updateSeekBar();
    }

    private void updateSeekBar() {
        // Integer division in both lines: min 0, max 100, step 5 gives max 20, and value 37
        // becomes progress 7; stepSize must not be 0.
        setMax((maxValue - minValue) / stepSize);
        setProgress((progressValue - minValue) / stepSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps x linearly across the full view width to min..max, without regard to padding; a
        // touch a quarter of the way across on 0..100 gives 25.
        float value = (((event.getX() / getWidth()) * (maxValue - minValue)) + minValue);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //按触点位置取值并对齐到步长
                setProgressValue(Math.round(value / stepSize) * stepSize);
                break;
            case MotionEvent.ACTION_UP:
                // Re-applies the stored value, so the bar stays where the last DOWN or MOVE put
                // it.
                setProgressValue(progressValue);
                break;
        }
        // Consumes every event without calling the superclass handler.
        return true;
    }
}
