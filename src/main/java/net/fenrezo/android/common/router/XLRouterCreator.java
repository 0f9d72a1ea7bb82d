/*
 * Builder for one navigation: it collects the URL, extra params, request code, toast flag and
 * optional permission, then routes through XLRouteManager when go is called. getMappedUrl is
 * shared by every path. It rebuilds the URL from params and applies the redirect table, yielding
 * the URL plus the flag that tells the manager to decode query values. Host fields are only ever
 * set, never cleared, so a reused builder keeps earlier hosts.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 路由解析
 */
public class XLRouterCreator {
    /**
     * XLRouteManager treats any negative code as a plain startActivity.
     */
    private static final int REQUEST_CODE_DISABLE = -1;

    private final String mUrl;

    /**
     * goActual tries mContext, then mActivity, then mFragment. generateIntent lets the last
     * non-null one win, so Fragment takes priority there.
     */
    private Context mContext;
    private Activity mActivity;
    private Fragment mFragment;

    private int mRequestCode = REQUEST_CODE_DISABLE;

    private boolean mIsToastNotFound = true;

    /**
     * Non-empty params make getMappedUrl rebuild the URL and mark it for decoding.
     */
    private final HashMap<String, String> mParams = new HashMap<>();

    //权限控制
    @StringRes
    private Integer mPermissionNotifyId = null;
    private String[] mPermissionFlag;
    @Nullable
    private View mPermissionHookView = null;

    public XLRouterCreator(String url) {
        mUrl = url;
    }

    /**
     * With no params, "study/flashCardEnter" stays as is, is found in the redirect table, and
     * becomes "main/indexPage?tab=flashCard" with the flag false.
     */
    @NonNull
    private Pair<String, Boolean> getMappedUrl() {
        boolean isFromNotify = !CommonUtil.isEmpty(mParams);

        String realPath = mUrl;
        if (isFromNotify) {
            realPath = XLRouteHelper.generateUrl(mUrl, mParams);
        }

        String mappedPath = XLRoutePathRedirect.getInstance().getPath(realPath);

        // A redirected URL returns false, so its query values are passed through without decoding.
        if (!TextUtils.isEmpty(mappedPath)) {
            return Pair.create(mappedPath, false);
        }

        return Pair.create(realPath, isFromNotify);
    }

    private boolean goActual() {
        if (TextUtils.isEmpty(mUrl)) return false;

        Pair<String, Boolean> mappedUrl = getMappedUrl();

        if (mContext != null) {
            return XLRouteManager.getInstance().open(mContext, mappedUrl.first, mIsToastNotFound, mappedUrl.second);
        }

        if (mActivity != null) {
            return XLRouteManager.getInstance().open(mActivity, mappedUrl.first, mRequestCode, mIsToastNotFound, mappedUrl.second);
        }

        if (mFragment != null) {
            return XLRouteManager.getInstance().open(mFragment, mappedUrl.first, mRequestCode, mIsToastNotFound, mappedUrl.second);
        }

        return false;
    }

    /**
     * Returns true as soon as the permission request is issued, whatever the later grant or
     * routing result. On denial nothing is opened.
     */
    private boolean goWithPermission() {
        if (CommonUtil.isEmpty(mPermissionFlag)) {
            return goActual();
        }

        if (mPermissionNotifyId == null) {
            // Falls back to a common message when permission was set without a notify id.
            mPermissionNotifyId = R.string.permission_common;
        }

        XLPermissionHelper.requestPermission(mPermissionHookView, mPermissionNotifyId, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    XLRouterCreator.this.goActual();
                }
            }
        }, mPermissionFlag);

        return true;
    }

    @Deprecated
    public XLRouterCreator by(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Resolves with whichever host an earlier by or go call stored, without interceptors or
     * permission. Returns null if no host was set.
     */
    public Intent generateIntent() {
        if (TextUtils.isEmpty(mUrl)) return null;

        Pair<String, Boolean> mappedUrl = getMappedUrl();

        Pair<Intent, Class> intentWithCls = null;
        if (mContext != null) {
            intentWithCls = XLRouteManager.getInstance().generateIntent(mContext, mappedUrl.first, mappedUrl.second);
        }

        if (mActivity != null) {
            intentWithCls = XLRouteManager.getInstance().generateIntent(mActivity, mappedUrl.first, mappedUrl.second);
        }

        if (mFragment != null) {
            intentWithCls = XLRouteManager.getInstance().generateIntent(mFragment.getContext(), mappedUrl.first, mappedUrl.second);
        }

        return intentWithCls != null ? intentWithCls.first : null;
    }

    @Deprecated
    public void go() {
        goActual();
    }

    public XLRouterCreator noToast() {
        mIsToastNotFound = false;
        return this;
    }

    public Fragment obtainFragment(Context context) {
        if (TextUtils.isEmpty(mUrl)) return null;

        Pair<String, Boolean> mappedUrl = getMappedUrl();

        return XLRouteManager.getInstance().obtainFragment(context, mappedUrl.first, mappedUrl.second);
    }

    public XLRouterCreator param(Map<String, String> params) {
        if (params != null) {
            // A null map is ignored; keys already present are overwritten.
            mParams.putAll(params);
        }
        return this;
    }

    public XLRouterCreator permission(@Nullable View hookView, @StringRes int notifyId, String... permissions) {
        mPermissionHookView = hookView;
        mPermissionNotifyId = notifyId;
        mPermissionFlag = permissions;
        return this;
    }

    public XLRouterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @Deprecated
    public XLRouterCreator by(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * Earlier hosts stay set and goActual prefers mContext, so a builder used before with
     * go(Context) still opens through that context.
     */
    public boolean go(Activity context) {
        mActivity = context;
        return goWithPermission();
    }

    public XLRouterCreator param(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    @Deprecated
    public XLRouterCreator by(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public boolean go(Fragment fragment) {
        mFragment = fragment;
        return goWithPermission();
    }

    /**
     * Routes through the Context overload, which adds FLAG_ACTIVITY_NEW_TASK and ignores any
     * request code.
     */
    public boolean go(Context context) {
        mContext = context;
        return goWithPermission();
    }
}
