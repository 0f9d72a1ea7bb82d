/*
 * Handles a tap on a post's comment control by recording which post is targeted, then showing the
 * input popup and, shortly after, the keyboard.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;

class MyCircleActivity$2 implements View.OnClickListener {
    final MyCircleActivity activity;

    MyCircleActivity$2(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the Integer list index, and position and postId stay
        // set on the activity after this returns.
        this.activity.position = ((Integer) v.getTag()).intValue();
        if (this.activity.postInfoLists != null && !this.activity.postInfoLists.isEmpty()) {
            M_PostInfo postInfo = ((M_PostInfoList) this.activity.postInfoLists.get(this.activity.position)).getPostInfo();
            this.activity.postId = postInfo.getPostId();
            this.activity.popupWindowShowEdittext.showAtLocation(this.activity.rootView, Gravity.CENTER, 0, 0);
            // The keyboard request runs 200 ms after the popup is shown, posted on a Handler bound
            // to the current thread's looper.
            new Handler().postDelayed(new MyCircleActivity$2$1(this), 200);
        }
    }
}
