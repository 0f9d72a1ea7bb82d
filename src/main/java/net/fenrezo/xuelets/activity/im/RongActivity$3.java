/*
 * Runnable that dismisses the activity's mDialog when it runs.
 */
package net.fenrezo.xuelets.activity.im;

class RongActivity$3 implements Runnable {
    final RongActivity activity;

    RongActivity$3(RongActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.mDialog.dismiss();
    }
}
