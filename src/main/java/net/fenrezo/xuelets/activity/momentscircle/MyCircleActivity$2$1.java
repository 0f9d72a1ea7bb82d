/*
 * Opens the soft keyboard for the activity's edInput field, run by MyCircleActivity$2 after it
 * shows the comment popup.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import net.fenrezo.xuelets.utils.UIUtils;

class MyCircleActivity$2$1 implements Runnable {
    final MyCircleActivity$2 clickListener;

    MyCircleActivity$2$1(MyCircleActivity$2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        UIUtils.showInputMethod(this.clickListener.activity, this.clickListener.activity.edInput);
    }
}
