/*
 * Handles the route "oa/schoolLiveEnter" by choosing the school live screen from the synced live
 * device type. For LIVE_DEVICE_TYPE_HAI_KANG, teachers and school managers open the grade list and
 * others open the single video screen; LIVE_DEVICE_TYPE_DA_HUA goes to a transfer page route; any
 * other type opens nothing here.
 */
package net.fenrezo.app.live.util;

import android.content.Context;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.Interceptor.PathRouteInterceptor;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.live.activity.LiveGradeListYingshiActivity;
import net.fenrezo.app.live.activity.LiveYingshiActivity;

public class SchoolLivePathRouteInterceptor extends PathRouteInterceptor {
    public SchoolLivePathRouteInterceptor() {
        super("oa/schoolLiveEnter");
    }

    @Override
    protected void actionWhenIntercepted(Context context) {
        // The base handling runs first, before any screen is chosen.
        super.actionWhenIntercepted(context);

        int liveDeviceType = XLInfoSyncManager.getInstance().getLiveDeviceType();

        if (liveDeviceType == SchoolLiveHelper.LIVE_DEVICE_TYPE_HAI_KANG) { //海康
            // A user who is both teacher and school manager still takes this branch once.
            if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isSchoolManager()) {
                LiveGradeListYingshiActivity.start(context);
            } else {
                LiveYingshiActivity.start(context);
            }
        } else if (liveDeviceType == SchoolLiveHelper.LIVE_DEVICE_TYPE_DA_HUA) { //大华
            // The type is passed to the transfer page as the query value typeCode=24.
            XLRouteHelper.want("user/transferPage?typeCode=24")
                    .go(context);
        }
    }
}
