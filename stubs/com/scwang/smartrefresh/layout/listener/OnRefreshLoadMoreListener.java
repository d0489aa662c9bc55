// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central: only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

/** Both a refresh and a load-more listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
