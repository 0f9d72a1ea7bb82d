package net.fenrezo.xuelets.activity.momentscircle;

import android.content.DialogInterface;

import net.fenrezo.xuelets.model.M_PostInfo;

class MyCircleActivity$5 implements DialogInterface.OnClickListener {
    final MyCircleActivity this$0;
    final M_PostInfo val$postInfo;

    MyCircleActivity$5(MyCircleActivity this$0, M_PostInfo postInfo) {
        this.this$0 = this$0;
        this.val$postInfo = postInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the post captured when the dialog was built, using its post id and school id.
        this.this$0.deletePost(this.val$postInfo.getPostId(), this.val$postInfo.getSchoolId());
    }
}
