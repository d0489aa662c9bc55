/*
 * Extends GridLayoutManager so that an IndexOutOfBoundsException thrown during a layout pass is
 * printed instead of propagating. All other behaviour comes from the superclass.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局子项时忽略IndexOutOfBoundsException
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    /**
     * GridLayoutManager's two-argument constructor gives vertical orientation, not reversed.
     */
    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Only IndexOutOfBoundsException is caught and printed; that layout pass stops where it
     * failed.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
