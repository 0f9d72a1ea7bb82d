/*
 * Adds notification parameters to the video base. initParams creates the XLNotifyParamManager, and
 * every getter delegates to it, so they need initParams to have run.
 */
package net.fenrezo.android.common.base;

import net.fenrezo.android.common.router.XLNotifyParamManager;

public abstract class XLBaseVideoNotifyActivity extends XLBaseVideoActivity {
    protected boolean mIsFromNotification;

    protected XLNotifyParamManager mManager;

    @Override
    protected void initParams() {
        mManager = new XLNotifyParamManager(this);
        // The flag is copied once, when initParams runs.
        mIsFromNotification = mManager.mIsFromNotification;
    }

    protected String getNotifyParam(String key) {
        return mManager.getNotifyParam(key);
    }

    protected <T> T getJsonNotifyParam(String paramName, Class<T> classOfT) {
        return mManager.getJsonNotifyParam(paramName, classOfT);
    }

    protected String getNotifyId() {
        return mManager.getNotifyId();
    }
}
