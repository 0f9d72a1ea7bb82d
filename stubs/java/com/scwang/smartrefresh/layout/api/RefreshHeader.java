// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout; its 1.x line is served by no registry this
// build reaches, and 2.x on Maven Central is built against the old support library): a pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
