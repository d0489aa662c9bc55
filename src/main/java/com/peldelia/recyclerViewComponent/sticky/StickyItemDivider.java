/*
 * Adds gaps between grid items: a one-dp gap below every item, and a one-dp gap on the right of
 * every item except each third one. The dp sizes are converted to pixels with the application
 * context when the decorator is created.
 */
package com.peldelia.recyclerViewComponent.sticky;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldelia.application.MainApplication;
import com.uuzuche.lib_zxing.DisplayUtil;

public class StickyItemDivider extends RecyclerView.ItemDecoration {

    private int mTitleHeight = DisplayUtil.dip2px(MainApplication.getApplication(), 35);
    private int mLineHeight = DisplayUtil.dip2px(MainApplication.getApplication(),1);
    private Paint mPaint;

    public StickyItemDivider() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTitleHeight * 0.5f);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the layout position. For example, pos 2 gives (2+1)%3 == 0, so that item gets no
        // right gap, while pos 3 does get one.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        Rect out= new Rect();
        // every third item ends a row and gets no right divider
        if ((pos+1)%3==0){out.right= 0;}
        else {out.right= mLineHeight;}
        out.bottom= mLineHeight;
        outRect.set(out);
    }
}
