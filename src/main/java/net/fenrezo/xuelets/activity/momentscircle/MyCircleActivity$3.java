/*
 * Opens CircleDetailActivity for a tapped post, passing its postId, schoolId and list index in a
 * Bundle.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;

class MyCircleActivity$3 implements AdapterView.OnItemClickListener {
    final MyCircleActivity activity;

    MyCircleActivity$3(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list view's positions run one ahead of postInfoLists, so tapping position 3
            // reads index 2, and that same index is sent as "position"; if the lookup throws, the
            // catch drops it and nothing opens.
            M_PostInfo postInfo = ((M_PostInfoList) this.activity.postInfoLists.get(position - 1)).getPostInfo();
            Bundle bundle = new Bundle();
            bundle.putString("postId", postInfo.getPostId());
            bundle.putString("schoolId", postInfo.getSchoolId());
            bundle.putInt("position", position - 1);
            this.activity.jumpTo(CircleDetailActivity.class, bundle);
        } catch (Exception e) {
        }
    }
}
