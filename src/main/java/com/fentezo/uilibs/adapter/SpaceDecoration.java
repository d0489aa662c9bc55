/*
 * Adds spacing around items of a linear RecyclerView. The first item gets startPadding before it,
 * the last item gets endPadding after it, and every other edge gets padding, applied vertically or
 * horizontally to match the orientation. Other layout managers get no offsets.
 */
package com.fentezo.uilibs.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private int startPadding;
    private int endPadding;
    private int padding;
    public SpaceDecoration(int startPadding, int endPadding, int padding) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.padding = padding;
    }

    /**
     * Both draw overrides just call the superclass, so this decoration only changes spacing.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For any other layout manager, outRect is left unchanged.
        if (layoutManager instanceof LinearLayoutManager) {
            int direction = ((LinearLayoutManager) layoutManager).getOrientation();
            int itemPos = parent.getChildAdapterPosition(view);
            if (direction == LinearLayoutManager.VERTICAL) {
                // Example: with startPadding 16, endPadding 24, padding 8 and three items, item 0
                // gets top 16 and bottom 8, item 1 gets 8 and 8, and item 2 gets 8 and 24.
                // Neighbours are therefore 16 apart. With a single item, the first branch matches,
                // so endPadding is never applied.
                if (itemPos == 0) {
                    outRect.top = startPadding;
                    outRect.bottom = padding;
                } else if (itemPos == layoutManager.getItemCount() - 1) {
                    outRect.bottom = endPadding;
                    outRect.top = padding;
                } else {
                    outRect.top = padding;
                    outRect.bottom = padding;
                }
            } else {
                // The horizontal branch uses the same rules with left and right in place of top
                // and bottom.
                if (itemPos == 0) {
                    outRect.left = startPadding;
                    outRect.right = padding;
                } else if (itemPos == layoutManager.getItemCount() - 1) {
                    outRect.right = endPadding;
                    outRect.left = padding;
                } else {
                    outRect.left = padding;
                    outRect.right = padding;
                }
            }
        }
    }
}
