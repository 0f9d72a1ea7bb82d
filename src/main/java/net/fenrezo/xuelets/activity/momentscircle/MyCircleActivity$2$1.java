package net.fenrezo.xuelets.activity.momentscircle;

import net.fenrezo.xuelets.utils.UIUtils;

class MyCircleActivity$2$1 implements Runnable {
    final MyCircleActivity$2 this$1;

    MyCircleActivity$2$1(MyCircleActivity$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the soft keyboard on edInput after the popup is shown.
        UIUtils.showInputMethod(this.this$1.this$0, this.this$1.this$0.edInput);
    }
}
