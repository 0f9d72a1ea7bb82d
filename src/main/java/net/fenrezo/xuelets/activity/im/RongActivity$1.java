/*
 * Click handler for RongActivity's real-time location control. When a location share is incoming
 * for the current conversation, it shows a join dialog whose confirm button either joins the share
 * or starts a new one.
 */
package net.fenrezo.xuelets.activity.im;

import android.view.View;

import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;

class RongActivity$1 implements View.OnClickListener {
    final RongActivity activity;

    RongActivity$1(RongActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The status is cached on the activity and fetched from the client only while it is unset,
        // so later clicks reuse the first value.
        if (activity.currentLocationStatus == null) {
            activity.currentLocationStatus = RongIMClient.getInstance().getRealTimeLocationCurrentState(activity.mConversationType, activity.targetId);
        }

        // Any status other than incoming makes the click do nothing.
        if (activity.currentLocationStatus == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
            final AlterDialogFragment alterDialogFragment = AlterDialogFragment.newInstance("", "加入位置共享", "取消", "加入");
            alterDialogFragment.setOnAlterDialogBtnListener(new AlterDialogFragment.AlterDialogBtnListener() {
                public void onDialogPositiveClick(AlterDialogFragment dialog) {
                    // The status is read again on confirm because it may have changed while the
                    // dialog was open; null or idle means there is no share to join.
                    RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(activity.mConversationType, activity.targetId);
                    if (status != null && status != RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
                        activity.joinRealTimeLocation();
                    } else {
                        activity.startRealTimeLocation();
                    }
                }

                public void onDialogNegativeClick(AlterDialogFragment dialog) {
                    alterDialogFragment.dismiss();
                }
            });
            alterDialogFragment.show(activity.getSupportFragmentManager());
        }

    }
}
