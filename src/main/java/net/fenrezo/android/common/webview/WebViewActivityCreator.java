/*
 * Collects launch options for CommonWebViewActivity through chained setters, each of which stores
 * one value and returns this. initIntent then copies every value into the Intent as a string-keyed
 * extra, and getIntentClass names the target activity. The receiving activity must read the same
 * literal key names, and PARAM_URL matches the fragment's constant. Options never set go out as
 * false, null, or the NONE_COLOR value captured when the creator was built.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import net.fenrezo.android.common.component.ActivityStarterCreator;

public class WebViewActivityCreator extends ActivityStarterCreator{
    /**
     * Not final, so the two colour fields take whatever value this holds at the moment each
     * creator is constructed; it is zero unless assigned elsewhere.
     */
    public static int NONE_COLOR;

    public WebViewActivityCreator(Activity activity) {
        super(activity);
    }

    public WebViewActivityCreator(Fragment fragment) {
        super(fragment);
    }

    public WebViewActivityCreator(Context context) {
        super(context);
    }

    /**
     * Passed to putExtra as a Serializable, since HashMap implements Serializable; a null map is
     * sent as a null extra.
     */
    private HashMap<String, String> mArgs;
    private boolean mIsHideTitle;
    private String mUrl;
    /**
     * Colour resource id, not a colour value, so the receiver must resolve it before use.
     */
    private @ColorRes int mBackgroundColor = NONE_COLOR;
    private boolean mIsLeftBtnClose;
    private boolean mIsOpenCache;
    private @ColorRes int mTitleBackgroundColor = NONE_COLOR;
    private boolean mIsShowCloseBtn;
    private boolean mEnablePullRefresh;
    private boolean mIsLimitShare;


    public WebViewActivityCreator args(HashMap<String, String> args) {
        mArgs = args;
        return this;
    }

    public WebViewActivityCreator hideTitle(boolean isHideTitle) {
        mIsHideTitle = isHideTitle;
        return this;
    }

    public WebViewActivityCreator url(String url) {
        mUrl = url;
        return this;
    }

    public WebViewActivityCreator backGroundColor(@ColorRes int backGroundColor) {
        mBackgroundColor = backGroundColor;
        return this;
    }

    public WebViewActivityCreator leftBtnClosePage(boolean isLeftBtnClose) {
        mIsLeftBtnClose = isLeftBtnClose;
        return this;
    }

    public WebViewActivityCreator switchCache(boolean open) {
        mIsOpenCache = open;
        return this;
    }

    public WebViewActivityCreator titleBackgroundColor(@ColorRes int colorRes) {
        mTitleBackgroundColor = colorRes;
        return this;
    }

    public WebViewActivityCreator isShowCloseBtn(boolean isShow) {
        mIsShowCloseBtn = isShow;
        return this;
    }

    public WebViewActivityCreator enablePullRefresh(boolean enablePullRefresh) {
        mEnablePullRefresh = enablePullRefresh;
        return this;
    }

    public WebViewActivityCreator isLimitShare(boolean isLimitShare) {
        mIsLimitShare = isLimitShare;
        return this;
    }

    /**
     * Writes each option under its own key; the two colour extras are int resource ids and the map
     * goes in whole.
     */
    @Override
    protected void initIntent(@NonNull Intent intent) {
        intent.putExtra("PARAM_URL", mUrl);
        intent.putExtra("PARAM_HIDE", mIsHideTitle);
        intent.putExtra("PARAM_ARGS", mArgs);
        intent.putExtra("PARAM_BACKGROUND", mBackgroundColor);
        intent.putExtra("PARAM_IS_LEFT_BTN_CLOSE", mIsLeftBtnClose);
        intent.putExtra("PARAM_IS_OPEN_CACHE", mIsOpenCache);
        intent.putExtra("PARAM_TITLE_BACKGROUND", mTitleBackgroundColor);
        intent.putExtra("PARAM_IS_SHOW_CLOSE_BTN", mIsShowCloseBtn);
        intent.putExtra("PARAM_ENABLE_PULL_REFRESH", mEnablePullRefresh);
        intent.putExtra("PARAM_IS_LIMIT_SHARE", mIsLimitShare);
    }

    @Override
    protected Class<? extends Activity> getIntentClass() {
        return CommonWebViewActivity.class;
    }
}
