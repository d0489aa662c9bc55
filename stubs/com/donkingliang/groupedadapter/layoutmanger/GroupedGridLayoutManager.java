// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), not served by Maven Central: only the members the app calls.
package com.donkingliang.groupedadapter.layoutmanger;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

/** A grid where headers and footers take a whole row and each child one cell. */
public class GroupedGridLayoutManager extends GridLayoutManager {
    private final GroupedRecyclerViewAdapter adapter;

    public GroupedGridLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        this.adapter = adapter;
        setLookup();
    }

    public GroupedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout,
                                    GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount, orientation, reverseLayout);
        this.adapter = adapter;
        setLookup();
    }

    public GroupedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                                    GroupedRecyclerViewAdapter adapter) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.adapter = adapter;
        setLookup();
    }

    private void setLookup() {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Children always get one cell here, unlike the library's overridable
                // getChildSpanSize; with no adapter this gives 1, where the library gives the full
                // row.
                return adapter != null && adapter.isHeaderOrFooter(position) ? getSpanCount() : 1;
            }
        });
    }
}
