package net.fenrezo.xuelets.activity.momentscircle;

import android.os.Handler;
import android.view.View;

import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;

class MyCircleActivity$2 implements View.OnClickListener {
    final MyCircleActivity this$0;

    MyCircleActivity$2(MyCircleActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag holds the list index. It is stored even when the list is empty.
        this.this$0.position = ((Integer) v.getTag()).intValue();
        if (this.this$0.postInfoLists != null && !this.this$0.postInfoLists.isEmpty()) {
            M_PostInfo postInfo = ((M_PostInfoList) this.this$0.postInfoLists.get(this.this$0.position)).getPostInfo();
            this.this$0.postId = postInfo.getPostId();
            // 17 is Gravity.CENTER.
            this.this$0.popupWindowShowEdittext.showAtLocation(this.this$0.rootView, 17, 0, 0);
            // The keyboard opens 200 ms after the popup is shown.
            new Handler().postDelayed(new MyCircleActivity$2$1(this), 200);
        }
    }
}
