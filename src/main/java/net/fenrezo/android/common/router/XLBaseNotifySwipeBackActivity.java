/*
 * Swipe-back variant of the notify base activity. After the parent's initParams runs, it builds an
 * XLNotifyParamManager from this activity, and its getters forward to that manager.
 */
package net.fenrezo.android.common.router;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;

/**
 * use for notifyParamManage {@link XLNotifyParamManager}
 */

public class XLBaseNotifySwipeBackActivity extends XLBaseSwipeBackActivity {
    protected boolean mIsFromNotification;
    XLNotifyParamManager mManager;

    @Override
    protected void initParams() {
        // The parent's setup runs first. Each getter needs this method to have run, or mManager is
        // still null.
        super.initParams();
        mManager = new XLNotifyParamManager(this);
        mIsFromNotification = mManager.isFromNotification();
    }

    protected String getNotifyParam(String key) {
        return mManager.getNotifyParam(key);
    }

    protected <T> T getJsonNotifyParam(String name, Class<T> clazz) {
        return mManager.getJsonNotifyParam(name, clazz);
    }

    protected String getNotifyId() {
        return mManager.getNotifyId();
    }
}
