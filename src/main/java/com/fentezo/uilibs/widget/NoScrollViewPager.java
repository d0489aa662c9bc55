/*
 * Gates ViewPager's touch handling on one flag: while it is false, both touch callbacks return
 * false without calling ViewPager.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages change only from code (setCurrentItem) unless swiping is switched on
 * with setScrollable(true).
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so swiping is off from construction.
     */
    private boolean scrollable = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable, the pager never intercepts, so touches reach the page's own views.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch unconsumed, so the pager never drags.
        return scrollable && super.onTouchEvent(ev);
    }
}
