package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页功能网格: a GridView that is as tall as all its rows, so it does not scroll by itself and
 * can sit inside a scrolling page.
 */
public class HomePageGridView extends GridView {

    public HomePageGridView(Context context) {
        super(context);
    }

    public HomePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
