/*
 * Watches its own scroll events: onScroll records whether the last row is visible, and
 * onScrollStateChanged calls the listener once scrolling stops there. The loading flag blocks
 * further calls until onLoadMoreComplete clears it and removes the footer, so the caller must
 * report completion after every load, including a failed one.
 */
package com.peldelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的分组列表: an ExpandableListView that calls its {@link OnLoadMoreListener} once when
 * the user scrolls to the last row, and shows a "loading" footer until the caller reports
 * {@link #onLoadMoreComplete()}.
 */
public class CusListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean atBottom;
    private LinearLayout footer;

    public CusListView(Context context) {
        super(context);
        init(context);
    }

    public CusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        TextView text = new TextView(context);
        text.setText("\u52a0\u8f7d\u4e2d...");
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        // This view registers itself as its scroll listener; a later setOnScrollListener call from
        // outside replaces it and stops load-more.
        super.setOnScrollListener(this);
    }

    public void setonLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Hides the footer; the next scroll to the bottom can load again. */
    public void onLoadMoreComplete() {
        loading = false;
        if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling has come to rest at the bottom, so a fling past the end
        // triggers one load rather than one per frame.
        if (scrollState == SCROLL_STATE_IDLE && atBottom && !loading && loadMoreListener != null) {
            loading = true;
            // The footer is not selectable and is attached only while loading, so
            // getFooterViewsCount shows whether it is on screen.
            addFooterView(footer, null, false);
            setSelection(getCount() - 1);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts include headers and the footer: first 10, visible 5, total 15 gives 15 >= 15, so
        // at bottom; an empty list never counts as bottom.
        atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
