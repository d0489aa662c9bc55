// Stand-in for the ArcSeekBar library (com.marcinmoskala.arcseekbar), not served by Maven Central: only the members the app calls.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as an open arc (from the lower left, over the top, to the lower right). The
 * progress runs from 0 to 100 along the arc; the user sets it by touching or dragging on the arc.
 */
public class ArcSeekBar extends View {

    /** Called with the new progress whenever it changes (by touch or by setProgress). */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /** Called with the progress when the user lifts the finger. */
    public interface OnStopTrackingTouch {
        void onStopTrackingTouch(int progress);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int MAX_PROGRESS = 100;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int[] gradientColors;
    private int progress;
    private OnProgressChangedListener onProgressChangedListener;
    private OnStopTrackingTouch onStopTrackingTouch;

    public ArcSeekBar(Context context) {
        super(context);
        init();
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = 12 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF2F9CF0);
        thumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (value != this.progress) {
            this.progress = value;
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(value);
            }
            invalidate();
        }
    }

    /**
     * Paints the arc's background as a gradient through the given colours, from the start of the
     * arc to its end.
     */
    public void setProgressBackgroundGradient(int... colors) {
        this.gradientColors = colors;
        updateShader();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    public void setOnStopTrackingTouch(OnStopTrackingTouch listener) {
        this.onStopTrackingTouch = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = backgroundPaint.getStrokeWidth();
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        updateShader();
    }

    private void updateShader() {
        if (gradientColors == null || gradientColors.length == 0 || arcRect.isEmpty()) {
            backgroundPaint.setShader(null);
            return;
        }
        int[] colors = gradientColors.length == 1
                ? new int[]{gradientColors[0], gradientColors[0]} : gradientColors;
        // The sweep starts at 0 degrees; it is rotated below so the first colour sits at the arc's
        // start.
        float[] positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            positions[i] = (SWEEP_ANGLE / 360f) * i / (colors.length - 1);
        }
        Shader shader = new SweepGradient(arcRect.centerX(), arcRect.centerY(), colors, positions);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRotate(START_ANGLE, arcRect.centerX(), arcRect.centerY());
        shader.setLocalMatrix(matrix);
        backgroundPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect.isEmpty()) {
            return;
        }
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        float sweep = SWEEP_ANGLE * progress / MAX_PROGRESS;
        if (gradientColors == null) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }
        double angle = Math.toRadians(START_ANGLE + sweep);
        float radius = arcRect.width() / 2f;
        float x = (float) (arcRect.centerX() + radius * Math.cos(angle));
        float y = (float) (arcRect.centerY() + radius * Math.sin(angle));
        canvas.drawCircle(x, y, backgroundPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onStopTrackingTouch != null) {
                    onStopTrackingTouch.onStopTrackingTouch(progress);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Maps the touch point's angle around the centre onto the arc; a touch in the open gap at the
     * bottom goes to the nearer end.
     */
    private void updateFromTouch(float x, float y) {
        if (arcRect.isEmpty()) {
            return;
        }
        double degrees = Math.toDegrees(Math.atan2(y - arcRect.centerY(), x - arcRect.centerX()));
        double fromStart = (degrees - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        setProgress((int) Math.round(fromStart / SWEEP_ANGLE * MAX_PROGRESS));
    }
}
