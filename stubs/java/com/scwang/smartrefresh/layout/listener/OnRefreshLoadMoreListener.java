// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout; its 1.x line is served by no registry this
// build reaches, and 2.x on Maven Central is built against the old support library): refresh and load-more callbacks in one.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
