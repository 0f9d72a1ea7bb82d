/*
 * Dialog button handler that deletes the post captured when it was built, passing that post's
 * postId and schoolId to the activity's deletePost.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.content.DialogInterface;

import net.fenrezo.xuelets.model.M_PostInfo;

class MyCircleActivity$5 implements DialogInterface.OnClickListener {
    final MyCircleActivity activity;
    final M_PostInfo postInfo;

    MyCircleActivity$5(MyCircleActivity activity, M_PostInfo postInfo) {
        this.activity = activity;
        this.postInfo = postInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deletePost(this.postInfo.getPostId(), this.postInfo.getSchoolId());
    }
}
