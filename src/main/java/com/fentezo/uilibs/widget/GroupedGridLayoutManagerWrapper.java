/*
 * Delegates all grid layout to GroupedGridLayoutManager and changes only onLayoutChildren. An
 * IndexOutOfBoundsException thrown during a layout pass is caught and its stack trace printed, so
 * the pass ends without rethrowing. The constructors pass their arguments straight to the parent.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;

/**
 * 布局子项时忽略IndexOutOfBoundsException
 */
public class GroupedGridLayoutManagerWrapper extends GroupedGridLayoutManager {
    public GroupedGridLayoutManagerWrapper(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount, adapter);
    }

    public GroupedGridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount, orientation, reverseLayout, adapter);
    }

    public GroupedGridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, GroupedRecyclerViewAdapter adapter) {
        super(context, attrs, defStyleAttr, defStyleRes, adapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception is not rethrown, so RecyclerView carries on as if the pass had returned
        // normally; any later layout request runs the parent's pass again.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
