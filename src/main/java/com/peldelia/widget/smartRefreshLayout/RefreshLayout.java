package com.peldelia.widget.smartRefreshLayout;

import com.peldelia.widget.smartRefreshLayout.listen.OnRefreshLoadMoreListener;

/** The pull-to-refresh container as its listener sees it. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    /** Ends the load-more after {@code delayed} ms; with noMoreData no further load-more starts. */
    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);
}
