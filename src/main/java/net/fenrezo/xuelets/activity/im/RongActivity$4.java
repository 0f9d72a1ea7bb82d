/*
 * Discussion lookup callback for RongActivity. It passes the discussion name, or a
 * not-in-discussion notice, to the action bar's a method.
 */
package net.fenrezo.xuelets.activity.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

class RongActivity$4 extends RongIMClient.ResultCallback<Discussion> {
    final RongActivity activity;

    RongActivity$4(RongActivity activity) {
        this.activity = activity;
    }

    public void onError(RongIMClient.ErrorCode errorCode) {
        // Only NOT_IN_DISCUSSION is handled: it sets isDiscussion and invalidates the options menu
        // so the menu is rebuilt; any other error is ignored.
        if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
            activity.getSupportActionBar().a("不在讨论组中");
            activity.isDiscussion = true;
            activity.supportInvalidateOptionsMenu();
        }

    }

    public void onSuccess(Discussion discussion) {
        activity.getSupportActionBar().a(discussion.getName());
    }
}
