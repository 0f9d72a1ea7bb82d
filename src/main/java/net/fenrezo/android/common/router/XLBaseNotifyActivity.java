/*
 * Base activity that reads the parameters a route attached to its Intent. initParams builds an
 * XLNotifyParamManager from this activity, and the protected getters forward to that manager.
 */
package net.fenrezo.android.common.router;

import androidx.annotation.CallSuper;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * use for notifyParamManage {@link XLNotifyParamManager}
 */

public abstract class XLBaseNotifyActivity extends XLBaseActivity {
    protected XLNotifyParamManager mManager;
    protected boolean mIsFromNotification;

    @Override
    @CallSuper
    protected void initParams() {
        mManager = new XLNotifyParamManager(this);
        mIsFromNotification = mManager.isFromNotification();
    }

    protected String getNotifyParam(String key) {
        return mManager.getNotifyParam(key);
    }

    /**
     * Converts the string value with ConvertUtil.toInt, so the result depends on how that helper
     * treats a missing or non-numeric value.
     */
    protected int getNotifyParamInt(String key) {
        String notifyParam = getNotifyParam(key);
        return ConvertUtil.toInt(notifyParam);
    }

    protected <T> T getJsonNotifyParam(String name, Class<T> clazz) {
        return mManager.getJsonNotifyParam(name, clazz);
    }

    protected String getNotifyId() {
        return mManager.getNotifyId();
    }

    protected String getNotifySchoolId() {
        return getNotifyParam(XLRouteHelper.XL_PARAM_SCHOOL_ID);
    }
}
