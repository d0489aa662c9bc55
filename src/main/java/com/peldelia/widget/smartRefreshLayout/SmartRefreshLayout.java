package com.peldelia.widget.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.peldelia.widget.smartRefreshLayout.listen.OnRefreshLoadMoreListener;

/**
 * 下拉刷新/上拉加载: holds one content view (e.g. a RecyclerView). Pulling down while the content
 * is at its top starts a refresh, pulling up while it is at its end starts a load-more. Each calls
 * the listener once and shows a spinner (top or bottom) until the matching finish call. After a
 * load-more finished with "no more data", pulling up does nothing until the next refresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int trigger;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        headerSpinner = new ProgressBar(context);
        footerSpinner = new ProgressBar(context);
        headerSpinner.setVisibility(GONE);
        footerSpinner.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachSpinners();
    }

    private void attachSpinners() {
        if (headerSpinner.getParent() == null) {
            addView(headerSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            addView(footerSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        headerSpinner.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        footerSpinner.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore(success);
                SmartRefreshLayout.this.noMoreData = noMoreData;
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        attachSpinners();
        headerSpinner.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (refreshing || loading || noMoreData) {
            return;
        }
        loading = true;
        attachSpinners();
        footerSpinner.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > trigger && (content == null || !content.canScrollVertically(-1))) {
                    return true;
                }
                if (dy < -trigger && (content == null || !content.canScrollVertically(1))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > trigger) {
                    startRefresh();
                } else if (dy < -trigger) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
