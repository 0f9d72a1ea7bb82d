package net.fenrezo.xuelets.activity.momentscircle;

import net.fenrezo.commons.widget.custom.VPullListView$OnRefreshLoadingMoreListener;

class MyCircleActivity$4 implements VPullListView$OnRefreshLoadingMoreListener {
    final MyCircleActivity this$0;

    MyCircleActivity$4(MyCircleActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onLoadMore() {
        // Load more passes postInfoListsLastTime where refresh passes "0". The other arguments are
        // the same.
        this.this$0.getPostInfoList(this.this$0.postInfoListsLastTime, this.this$0.rangeId, this.this$0.range, "0");
    }

    @Override
    public void onRefresh() {
        this.this$0.getPostInfoList("0", this.this$0.rangeId, this.this$0.range, "0");
    }
}
