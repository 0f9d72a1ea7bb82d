/*
 * Public-service profile callback for RongActivity with the same body as RongActivity$5: the
 * profile name goes to the action bar's a method, and errors are ignored.
 */
package net.fenrezo.xuelets.activity.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.PublicServiceProfile;

class RongActivity$6 extends RongIMClient.ResultCallback<PublicServiceProfile> {
    final RongActivity activity;

    RongActivity$6(RongActivity activity) {
        this.activity = activity;
    }

    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    public void onSuccess(PublicServiceProfile publicServiceProfile) {
        activity.getSupportActionBar().a(publicServiceProfile.getName());
    }
}
