/*
 * Fluent builder that collects a router URL, a launching target, a request code and a toast flag,
 * then go() hands them to the XLRouteManager singleton. Defaults are REQUEST_CODE with the toast
 * on.
 */
package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

public class XLRouterCreator {
    private int mRequestCode;

    private String mUrl;
    private Activity mActivity;
    private Context mContext;
    private Fragment mFragment;
    private boolean mIsToastNotFound;


    public XLRouterCreator(String url) {
        this.mRequestCode = XLRouteManager.REQUEST_CODE;
        this.mIsToastNotFound = true;
        this.mUrl = url;
    }

    public XLRouterCreator requestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
        return this;
    }

    public XLRouterCreator by(Activity context) {
        this.mActivity = context;
        return this;
    }

    public XLRouterCreator by(Context context) {
        this.mContext = context;
        return this;
    }

    public XLRouterCreator by(Fragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    public XLRouterCreator noToast(){
        this.mIsToastNotFound = false;
        return this;
    }

    public void go() {
        if (!TextUtils.isEmpty(mUrl)) {
            // A Context takes priority over an Activity or a Fragment, and an Activity passed as a
            // plain Context is started with startActivity, not for a result; an empty URL does
            // nothing.
            if (mContext != null) {
                XLRouteManager.getInstance().open(mContext, mUrl,mIsToastNotFound);
            } else if (mActivity != null) {
                XLRouteManager.getInstance().open(mActivity, mUrl, mRequestCode,mIsToastNotFound);
            } else if (mFragment != null) {
                XLRouteManager.getInstance().open(mFragment, mUrl, mRequestCode,mIsToastNotFound);
            } else {
                // No target was set, so the route is not opened and only an error is logged.
                Log.e("学乐app", "XLRouterCreator找不到载体去启动路由" + mUrl);
            }
        }
    }
}
