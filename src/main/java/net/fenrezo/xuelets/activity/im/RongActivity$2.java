/*
 * Connect callback for RongActivity. Success and error both post to mHandler to dismiss mDialog,
 * and success also opens the fragment for the activity's current Intent.
 */
package net.fenrezo.xuelets.activity.im;

import android.content.Intent;

import io.rong.imlib.RongIMClient;

class RongActivity$2 extends RongIMClient.ConnectCallback {
    final RongActivity activity;

    RongActivity$2(RongActivity activity) {
        this.activity = activity;
    }

    public void onTokenIncorrect() {
    }

    public void onSuccess(String userid) {
        // Posting through mHandler runs the dialog and fragment work on the handler's looper
        // rather than on the callback's thread.
        activity.mHandler.post(new Runnable() {
            public void run() {
                activity.mDialog.dismiss();
                Intent intent = activity.getIntent();
                // With a null Intent, success only dismisses the dialog.
                if (intent != null) {
                    activity.enterFragment(intent);
                }

            }
        });
    }

    public void onError(RongIMClient.ErrorCode e) {
        activity.mHandler.post(new Runnable() {
            public void run() {
                activity.mDialog.dismiss();
            }
        });
    }
}
