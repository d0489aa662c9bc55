/*
 * Draws a pulsing "searching" animation: while running, RINGS circles expand from a solid core to
 * the edge and fade. Each ring is offset by a third of the period. The view keeps itself redrawing
 * with postInvalidateOnAnimation until stop() clears running.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentezo.uilibs.R;

/**
 * Circles that grow out of the centre and fade, like ripples, while started (a "searching"
 * animation). stop() clears them; a solid core circle is always drawn.
 */
public class DiffuseView extends View {
    private static final long PERIOD_MS = 2000;
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startTime is the clock value the ring phases are measured from; it is reset only when
     * start() is called while stopped.
     */
    private boolean running;
    private long startTime;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.app_themeColor, context.getTheme()));
    }

    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float coreRadius = maxRadius / 3f;
        if (running) {
            long elapsed = System.currentTimeMillis() - startTime;
            for (int i = 0; i < RINGS; i++) {
                // Phase runs 0 to 1 over PERIOD_MS, with ring i shifted by i * 2000 / 3 ms; at
                // elapsed 500 the phases are 0.25, 0.583 and 0.917, and the first ring has alpha
                // 255 * 0.75 * 0.6 = 114.
                float phase = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
                paint.setAlpha((int) (255 * (1 - phase) * 0.6f));
                canvas.drawCircle(cx, cy, coreRadius + (maxRadius - coreRadius) * phase, paint);
            }
            // Schedules the next frame only while running, so after stop() drawing halts once the
            // core is redrawn.
            postInvalidateOnAnimation();
        }
        // The paint is shared with the rings, so full opacity is restored before the core circle
        // is drawn.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, coreRadius, paint);
    }
}
