// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout; its 1.x line is served by no registry this
// build reaches, and 2.x on Maven Central is built against the old support library): how a header or footer moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
