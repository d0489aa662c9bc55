// Stand-in for the BadgeView library (q.rorbin.badgeview), not served by Maven Central: only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Badge that draws a red rounded label with the number (white text) in the target's overlay, so the
 * target keeps its place and click handling in its layout.
 */
public class QBadgeView extends View implements Badge {

    private final BadgeDrawable drawable = new BadgeDrawable();
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> placeDrawable();
    private View target;
    private int badgeNumber;
    private float textSizePx;

    public QBadgeView(Context context) {
        super(context);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics());
        drawable.textPaint.setTextSize(textSizePx);
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSizePx = isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size;
        drawable.textPaint.setTextSize(textSizePx);
        placeDrawable();
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        if (this.target != null) {
            this.target.getOverlay().remove(drawable);
            this.target.removeOnLayoutChangeListener(layoutListener);
        }
        this.target = target;
        if (target != null) {
            // The badge is drawn in the target's overlay and this QBadgeView is never added to any
            // layout, whereas QBadgeView itself puts the target and the badge view together in a
            // container that takes the target's place in its parent.
            target.getOverlay().add(drawable);
            target.addOnLayoutChangeListener(layoutListener);
            placeDrawable();
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        placeDrawable();
        return this;
    }

    /** The text the badge shows: "" for a dot, null when hidden. */
    private String badgeText() {
        if (badgeNumber == 0) {
            return null;
        }
        if (badgeNumber < 0) {
            return "";
        }
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    private void placeDrawable() {
        String text = badgeText();
        drawable.text = text;
        if (target == null) {
            return;
        }
        if (text == null) {
            drawable.setBounds(0, 0, 0, 0);
        } else {
            float pad = textSizePx * 0.35f;
            float height = text.isEmpty() ? textSizePx * 0.6f : textSizePx + pad * 2;
            float width = text.isEmpty() ? height : Math.max(height, drawable.textPaint.measureText(text) + pad * 2);
            int right = target.getWidth();
            drawable.setBounds((int) (right - width), 0, right, (int) height);
        }
        drawable.invalidateSelf();
        target.invalidate();
    }

    private static class BadgeDrawable extends Drawable {
        final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF();
        String text;

        BadgeDrawable() {
            bgPaint.setColor(0xFFE84E40);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            if (text == null || getBounds().isEmpty()) {
                return;
            }
            rect.set(getBounds());
            float radius = rect.height() / 2f;
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
            if (!text.isEmpty()) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, rect.centerX(), baseline, textPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
