/*
 * Links the pull list's refresh and load-more gestures to getPostInfoList, and the two calls
 * differ only in their first argument.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import net.fenrezo.commons.widget.custom.VPullListView.OnRefreshLoadingMoreListener;

class MyCircleActivity$4 implements VPullListView.OnRefreshLoadingMoreListener {
    final MyCircleActivity activity;

    MyCircleActivity$4(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Loading more starts from postInfoListsLastTime, where a refresh passes "0", and both
        // keep the same rangeId, range and final "0".
        this.activity.getPostInfoList(this.activity.postInfoListsLastTime, this.activity.rangeId, this.activity.range, "0");
    }

    @Override
    public void onRefresh() {
        this.activity.getPostInfoList("0", this.activity.rangeId, this.activity.range, "0");
    }
}
