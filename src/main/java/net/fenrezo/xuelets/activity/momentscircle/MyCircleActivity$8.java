/*
 * Click handler that, like MyCircleActivity$7, closes popupWindow_action and clears any animation
 * on mRl_pop_action.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.view.View;

class MyCircleActivity$8 implements View.OnClickListener {
    final MyCircleActivity activity;

    MyCircleActivity$8(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.popupWindow_action.dismiss();
        this.activity.mRl_pop_action.clearAnimation();
    }
}
