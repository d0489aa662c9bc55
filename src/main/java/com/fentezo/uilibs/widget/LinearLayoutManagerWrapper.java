/*
 * Extends LinearLayoutManager so that an IndexOutOfBoundsException thrown during a layout pass is
 * printed instead of propagating. All other behaviour comes from the superclass.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局子项时忽略IndexOutOfBoundsException
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    /**
     * LinearLayoutManager's one-argument constructor gives a vertical list, not reversed.
     */
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    /**
     * Orientation and reverseLayout pass straight through to LinearLayoutManager.
     */
    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
