package net.fenrezo.xuelets.activity.momentscircle;

import android.view.View;

class MyCircleActivity$8 implements View.OnClickListener {
    final MyCircleActivity this$0;

    MyCircleActivity$8(MyCircleActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Closes the action popup and stops any animation on its layout.
        this.this$0.popupWindow_action.dismiss();
        this.this$0.mRl_pop_action.clearAnimation();
    }
}
