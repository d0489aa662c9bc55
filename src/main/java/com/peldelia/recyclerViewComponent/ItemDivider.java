/*
 * Draws thin grey dividers between RecyclerView items. getItemOffsets reserves space below each
 * item and, in a grid, to the right of items outside the last column; onDraw paints rectangles
 * into that space. Both find the column from the adapter position modulo the GridLayoutManager
 * span count, and any other layout manager counts as one column.
 */
package com.peldelia.recyclerViewComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1dp light grey dividers between the items of a list or grid: a line under every item, and in a
 * grid also a line to the right of every item that is not in the last column.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public ItemDivider(Context context) {
        // Rounds the density to whole pixels with a floor of 1: density 2.75 gives 3 px, and 0.75
        // gives 1.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private static boolean lastColumn(int position, int spans) {
        // Treats each item as one cell, so with 3 spans positions 2, 5 and 8 are in the last
        // column. NO_POSITION (-1) gives 0 % spans == 0, so it counts as the last column.
        return spans <= 1 || (position + 1) % spans == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = spanCount(parent);
        // Space is reserved on the right and bottom only, which is where onDraw paints.
        int right = position != RecyclerView.NO_POSITION && !lastColumn(position, spans) ? size : 0;
        outRect.set(0, 0, right, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are included so the lines run along the item's outer edge.
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // In columns other than the last, the bottom line is extended by size to the right so
            // it meets the vertical line and fills the corner where the two cross.
            c.drawRect(left, bottom, right + (lastColumn(position, spans) ? 0 : size), bottom + size, paint);
            if (position != RecyclerView.NO_POSITION && !lastColumn(position, spans)) {
                c.drawRect(right, top, right + size, bottom, paint);
            }
        }
    }
}
