/*
 * Lays out every item in one pass in onLayoutChildren and records the total content height.
 * scrollVerticallyBy then only shifts the attached children by the scroll change. The shared
 * scrollOffset and contentHeight tie the two together, so scrolling is clamped to the height from
 * the last layout.
 */
package com.fentezo.uilibs.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right, each at its own size, starting a new row when the next item
 * does not fit the width (tags). The content scrolls vertically when it is taller than the view.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * How far the content is scrolled up. It is kept between 0 and contentHeight minus the view
     * height.
     */
    private int scrollOffset;
    /**
     * Total height including padding. It is 0 when empty or in pre-layout, which clamps scrolling
     * to 0.
     */
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0 || state.isPreLayout()) {
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when x > left, so an item wider than the row still gets a row to itself.
            // Example: right 300, x 250, w 80 gives 330 > 300, so it wraps.
            if (x + w > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // Subtracting scrollOffset keeps the current scroll position across a relayout.
            layoutDecoratedWithMargins(child, x, y - scrollOffset, x + w, y + h - scrollOffset);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        // If the content shrank, the children are shifted down by the excess. Example:
        // contentHeight 1000 and height 800 give a max of 200; an offset of 350 shifts them by 150
        // and becomes 200.
        int maxOffset = Math.max(0, contentHeight - getHeight());
        if (scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset);
            scrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        // Example: offset 180, max 200, dy 50 gives a target of 200 and consumed 20. The smaller
        // return value tells RecyclerView that the rest of dy was not used.
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
