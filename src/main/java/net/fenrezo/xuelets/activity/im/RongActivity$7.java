/*
 * Button listener for a dialog about leaving a real-time location share. Confirm quits the share
 * for the activity's conversation type and target id and then finishes the activity; cancel only
 * dismisses the dialog.
 */
package net.fenrezo.xuelets.activity.im;

import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;

class RongActivity$7 implements AlterDialogFragment.AlterDialogBtnListener {
    final RongActivity activity;
    /**
     * Kept so that cancel dismisses this stored dialog rather than the dialog argument passed to
     * the callback.
     */
    final AlterDialogFragment alterDialogFragment;

    RongActivity$7(RongActivity activity, AlterDialogFragment fragment) {
        this.activity = activity;
        this.alterDialogFragment = fragment;
    }

    public void onDialogPositiveClick(AlterDialogFragment dialog) {
        // Uses the same conversation type and target id that RongActivity$1 uses to read the
        // location status.
        RongIMClient.getInstance().quitRealTimeLocation(activity.mConversationType, activity.targetId);
        activity.finish();
    }

    public void onDialogNegativeClick(AlterDialogFragment dialog) {
        alterDialogFragment.dismiss();
    }
}
