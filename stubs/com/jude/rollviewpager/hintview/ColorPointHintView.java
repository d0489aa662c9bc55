// Stand-in for the RollViewPager library (com.jude.rollviewpager), not served by Maven Central: only the members the app calls.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jude.rollviewpager.HintView;

/** A row of dots, one per page; the current page's dot has the focus colour. */
public class ColorPointHintView extends View implements HintView {
    private final int focusColor;
    private final int normalColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int length;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * This stub ignores the gravity argument and always centres the dots, whereas RollViewPager's
     * hint views use it to align the dots left, centre or right.
     */
    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        this.current = 0;
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (radius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 3;
        float total = length * gap;
        float x = (getWidth() - total) / 2 + gap / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < length; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
