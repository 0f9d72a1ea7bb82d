/*
 * Click handler that calls the activity's turnToPostMediaActivity with the fixed arguments "1",
 * "6" and false.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.view.View;

class MyCircleActivity$9 implements View.OnClickListener {
    final MyCircleActivity activity;

    MyCircleActivity$9(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.turnToPostMediaActivity("1", "6", false);
    }
}
