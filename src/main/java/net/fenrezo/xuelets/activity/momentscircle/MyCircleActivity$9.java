package net.fenrezo.xuelets.activity.momentscircle;

import android.view.View;

class MyCircleActivity$9 implements View.OnClickListener {
    final MyCircleActivity this$0;

    MyCircleActivity$9(MyCircleActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Uses fixed arguments only and reads no activity state.
        this.this$0.turnToPostMediaActivity("1", "6", false);
    }
}
