/*
 * Public-service profile callback for RongActivity. On success it passes the profile name to the
 * action bar's a method, and on error it does nothing.
 */
package net.fenrezo.xuelets.activity.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.PublicServiceProfile;

class RongActivity$5 extends RongIMClient.ResultCallback<PublicServiceProfile> {
    final RongActivity activity;

    RongActivity$5(RongActivity activity) {
        this.activity = activity;
    }

    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    public void onSuccess(PublicServiceProfile publicServiceProfile) {
        activity.getSupportActionBar().a(publicServiceProfile.getName());
    }
}
