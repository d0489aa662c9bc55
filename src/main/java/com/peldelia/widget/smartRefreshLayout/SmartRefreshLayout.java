/*
 * Registers one library listener in the constructor and passes its onRefresh and onLoadMore
 * through started(), which shows the matching spinner and calls this package's listener if one is
 * set. The two spinners are added when inflation finishes or at the first started() call,
 * whichever comes first. content() skips them so the library still gets the first other child as
 * its content. The finish methods call the library's finish and then hide the spinner; the delayed
 * form posts that work and also sets the inherited noMoreData flag.
 */
package com.peldelia.widget.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.peldelia.widget.smartRefreshLayout.listen.OnRefreshLoadMoreListener;

/**
 * 下拉刷新/上拉加载: the pull handling of com.scwang.smartrefresh.layout.SmartRefreshLayout, told through
 * this package's listener, with a spinner (top or bottom) shown from the start of a refresh or
 * load-more until the matching finish call. After a load-more finished with "no more data", pulling
 * up does nothing until the next refresh.
 */
public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout implements RefreshLayout {

    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private OnRefreshLoadMoreListener listener;

    public SmartRefreshLayout(Context context) {
        // Goes through the two-argument constructor so the spinners and the bridge listener are
        // always set up.
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerSpinner = new ProgressBar(context);
        footerSpinner = new ProgressBar(context);
        headerSpinner.setVisibility(GONE);
        footerSpinner.setVisibility(GONE);
        // Calls super directly because this class's own setOnRefreshLoadMoreListener only stores
        // the package listener, so callers can never replace this bridge.
        super.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                started(headerSpinner, true);
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                started(footerSpinner, false);
            }
        });
    }

    /** A pull started a refresh (or a load-more): its spinner shown, the listener told. */
    private void started(ProgressBar spinner, boolean refresh) {
        // Covers layouts built in code, where onFinishInflate may not run before the first pull.
        attachSpinners();
        spinner.setVisibility(VISIBLE);
        // With no listener set, the spinner still shows and stays until the matching finish call.
        if (listener != null && refresh) {
            listener.onRefresh(this);
        } else if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachSpinners();
    }

    private void attachSpinners() {
        // Only the header spinner is checked because both are always added together.
        if (headerSpinner.getParent() == null) {
            addView(headerSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            addView(footerSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // Only stores the listener; the library keeps calling the bridge set in the constructor.
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        super.finishRefresh(success);
        headerSpinner.setVisibility(GONE);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        super.finishLoadMore(success);
        footerSpinner.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore(success);
                // Set inside the same posted task, after the finish call, so it takes effect only
                // when the load-more actually ends. A negative delay counts as 0.
                SmartRefreshLayout.this.noMoreData = noMoreData;
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    protected View content() {
        // Returns the first child that is not a spinner, or null if the spinners are the only
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                return child;
            }
        }
        return null;
    }
}
