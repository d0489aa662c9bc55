/*
 * setVolume clamps the volume and stores it as a target fraction from 0 to 1. Each onDraw moves
 * the drawn amplitude 30% of the way towards that target, draws three sine periods across the
 * width around the vertical centre, and advances the phase. While amplitude and target differ by
 * more than 0.01, the view asks for another frame, so the wave stops moving once it settles, until
 * the next setVolume.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 声音波纹: a sine wave across the view whose height follows the last volume given
 * ({@link #setVolume}, 0..1000; larger values count as 1000). The wave moves on each redraw, and
 * the height eases towards the new volume.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float targetAmplitude;
    private float amplitude;
    private float phase;

    public VoiceLineView(Context context) {
        super(context);
        init();
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#39b9f7"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        int v = Math.max(0, Math.min(MAX_VOLUME, volume));
        targetAmplitude = v / (float) MAX_VOLUME;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        // Example: going from 0 to a target of 1, the amplitude is 0.3, then 0.51, then 0.657 on
        // the following frames.
        amplitude += (targetAmplitude - amplitude) * 0.3f;
        // The largest swing is half the height minus the stroke width, so the line stays inside
        // the view. The 1px minimum keeps a visible ripple at zero volume.
        float height = Math.max(1f, amplitude * (mid - paint.getStrokeWidth()));
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= width; x += 4) {
            // Gives three full periods across the width; Math.max avoids dividing by zero when the
            // width is 0.
            double angle = 2 * Math.PI * x / Math.max(1, width) * 3 + phase;
            path.lineTo(x, (float) (mid + height * Math.sin(angle)));
        }
        canvas.drawPath(path, paint);
        phase += 0.3f;
        if (Math.abs(targetAmplitude - amplitude) > 0.01f) {
            postInvalidateOnAnimation();
        }
    }
}
