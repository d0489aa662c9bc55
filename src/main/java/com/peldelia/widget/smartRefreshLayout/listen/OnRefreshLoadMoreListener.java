package com.peldelia.widget.smartRefreshLayout.listen;

import com.peldelia.widget.smartRefreshLayout.RefreshLayout;

/** Told when the user pulls the list down (refresh) or up past its end (load more). */
public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
