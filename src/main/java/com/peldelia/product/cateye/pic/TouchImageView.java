/*
 * Shows a picture through a matrix built from a fit-to-view base matrix followed by a user matrix
 * of zoom and pan. Each touch goes first to a ScaleGestureDetector for pinch zoom, then to a
 * GestureDetector for double tap, drag and single tap. Each gesture edits userMatrix and calls
 * applyMatrix. applyMatrix rebuilds drawMatrix and shifts userMatrix so the picture stays centred
 * or covers the edges. A new drawable resets the user matrix, and a size or drawable change
 * rebuilds the base matrix.
 */
package com.peldelia.product.cateye.pic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture fitted to the view and lets the user zoom it with two
 * fingers (1x to 4x), move it while zoomed, and double-tap to switch between 1x and 2x. A single
 * tap is passed on as a normal click.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The bounds apply to the user matrix only, relative to the fitted size: 1 is fitted, 4 is
     * four times fitted.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the drawable into the view (like FIT_CENTER). */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and move on top of the fitted picture. */
    private final Matrix userMatrix = new Matrix();
    /**
     * drawMatrix is reused as the combined base-then-user transform handed to setImageMatrix, and
     * values is a scratch array for reading userMatrix entries without allocating.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw with setImageMatrix; any other scale type
        // would ignore drawMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getUserScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, then recomputes the factor so the bound is reached
                // exactly. Example: current 3.5 and factor 1.5 give 5.25, clamped to 4, so the
                // applied factor is 4/3.5 ≈ 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the GestureDetector go on to report taps and
                // scrolls for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed waits out the double-tap timeout, so the click fires only
                // when no second tap follows.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to fitted, and the reset also drops the pan; at 1x
                // the tap zooms to 2x about the tapped point.
                if (getUserScale() > MIN_SCALE) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the picture fits the view, so drags are ignored. The distances are old
                // position minus new, hence the negation.
                if (getUserScale() > MIN_SCALE) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // userMatrix is still null while the super constructor sets a drawable from XML.
        if (userMatrix != null) {
            userMatrix.reset();
        }
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are zero before layout, so the fit can only be computed once the view
        // reports a size here.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every touch is consumed while a drawable is shown, so a click reaches the view only
        // through performClick after a confirmed single tap.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        // userMatrix only ever gets uniform scales and translations, so MSCALE_X equals the zoom
        // factor.
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        // scaleDetector is still null while the super constructor sets a drawable from XML.
        if (scaleDetector == null) {
            return;
        }
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // The fit box is the content area inside the padding.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // baseMatrix stays identity when there is no drawable, the view is not laid out yet, or
        // the drawable has no intrinsic size (a colour drawable reports -1).
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
            // CENTER scales uniformly to fit inside dst and centres the result. Example: a
            // 2000x1000 picture in a 1000x1000 view scales by 0.5 to 1000x500, with a top offset
            // of 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Combines the fitted and the user matrix and keeps the zoomed picture from leaving gaps at the
     * edges (a picture smaller than the view stays centred).
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // rect now holds the picture's on-screen bounds under the combined transform.
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // On each axis, a picture no larger than the view is centred, and a larger one is
            // shifted so the edge where a gap opened meets the view edge. Example: width 1000 and
            // a mapped rect from 100 to 2100 give dx = -100.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction is stored in userMatrix too, so the next gesture starts from the
                // clamped position rather than the over-panned one.
                userMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }
}
