/*
 * Hosts a WebView page that shows one big-data view and pushes the current learn-status filter
 * into it through a JavaScript call. newInstance stores the URL and filter in the arguments,
 * initParams reads them back, and initViews configures the WebView, sets a JSON user agent
 * carrying encoded user data, and starts the load. The filter reaches the page only through
 * refresh, which needs three things at once: the page has finished loading, a filter is present,
 * and a refresh has been requested through doAction. Page callbacks and view-pager visibility both
 * retry refresh, so a request made before the page is ready is sent later.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.android.common.webview.NestedWebView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.BigDataWebViewActivity;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.app.schoolmanage.util.SchoolManageUtil;

public class BigDataInfoWebFragment extends XLBaseFragment {

    public static final String ARG_URL = "ARG_URL";
    private static final String PARAM_FILTER_DATA = "PARAM_FILTER_DATA";
    /**
     * ACTION_REFRESH pushes the new filter at once if it can, while ACTION_REFRESH_DELAY only
     * stores it for a later refresh trigger.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    public static final String ACTION_REFRESH_DELAY = "ACTION_REFRESH_DELAY";
    NestedWebView mWebView;
    ProgressBar mProgressBar;

    private LearnStatusFilterEntity mFilterEntity;
    private String mUrl;
    /**
     * True only between a finished page load and the next page start, so refresh never calls into
     * a page that is still loading.
     */
    private boolean mIsLoadSuccess;
    /**
     * Starts false, so a first page load does not push the filter until doAction asks for it.
     */
    private boolean mIsNeedRefresh = false;

    /**
     * The filter is stored as a Serializable, so LearnStatusFilterEntity must stay serializable
     * for the argument bundle to work.
     */
    public static BigDataInfoWebFragment newInstance(String url, LearnStatusFilterEntity filterEntity) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        bundle.putSerializable(PARAM_FILTER_DATA, filterEntity);
        BigDataInfoWebFragment fragment = new BigDataInfoWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.big_data_info_web_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        // With no arguments, mUrl and mFilterEntity stay null, and refresh then never sends
        // anything.
        if (arguments == null) {
            return;
        }
        mUrl = arguments.getString(ARG_URL);
        mFilterEntity = (LearnStatusFilterEntity) arguments.getSerializable(PARAM_FILTER_DATA);
    }

    @Override
    protected void initViews() {
        mProgressBar = (ProgressBar) bindView(R.id.pb_bigData_progressBar);
        mWebView = (NestedWebView) bindView(R.id.wv_bigData_web);

        mWebView.setNestedScrollingEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    return;
                }
                // At 100 the bar hides; below that it is shown again if hidden, so a second load
                // shows it again.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ((XLBaseActivity) getActivity()).doAction("ACTION_SET_TITLE", view.getTitle());
                // The flag is set before refresh so that a refresh stored while the page loaded is
                // sent now.
                mIsLoadSuccess = true;
                refresh();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation clears the flag, so a refresh made mid-load waits for
                // onPageFinished.
                mIsLoadSuccess = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 视频预览
                if (url.startsWith("xueleapp://file/video")) {
                    SchoolManageUtil.videoPreview(getActivity(), url);
                    return true;
                }
                // Returning true cancels the navigation, so any URL outside the whitelist is
                // blocked in this WebView; whitelisted URLs fall through to the default handling.
                return !URLWhiteListManager.getInstance().isInWhiteList(url)
                        || super.shouldOverrideUrlLoading(view, url);
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        String userDataStr = generatePolicy();

        // The user agent is replaced with a JSON object holding the encoded user data and the
        // original agent string, so the page can read both from one header.
        settings.setUserAgentString(
                String.format(
                        "{\"userdata\":\"%s\",\"useragent\":\"%s\"}",
                        userDataStr,
                        settings.getUserAgentString()
                )
        );
        settings.setDomStorageEnabled(true);
        // JavaScript is turned on above, which this bridge needs; without it the page could not
        // call the native methods.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "xueleapp");
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onDestroy() {
        // initViews may never have run, so the WebView can still be null here.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void refresh() {
        // The flag is cleared before posting, so a second trigger arriving before the post runs
        // does not send the filter twice.
        if (mIsLoadSuccess && mFilterEntity != null && mIsNeedRefresh) {
            mIsNeedRefresh = false;
            // WebView calls must run on the UI thread, and refresh can be reached from doAction
            // callers as well as from WebView callbacks.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String json = JsonUtil.objectToJson(mFilterEntity.formatJsSubmitData());
                    mWebView.loadUrl("javascript:app.refresh(" + json + ");");
                }
            });
        }
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // A page shown again in the pager retries any refresh stored through ACTION_REFRESH_DELAY.
        refresh();
    }

    private String generatePolicy() {
        M_User user = LoginManager.getInstance().getUser();
        return Encoding.postJsonEncode(
                String.format(
                        "{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\", \"appType\":%s }",
                        user.getUserid(),
                        user.getAreaCode(),
                        user.getDutyId(),
                        ConfigManager.getAppType()
                )
        );
    }

    @Override
    public boolean doAction(String action, Object args) {
        switch (action) {
            case ACTION_REFRESH:
                mIsNeedRefresh = true;
                mFilterEntity = (LearnStatusFilterEntity) args;
                refresh();
                break;
            case ACTION_REFRESH_DELAY:
                mIsNeedRefresh = true;
                mFilterEntity = (LearnStatusFilterEntity) args;
                break;
            default:
                break;
        }
        // The result is always false, whichever action was handled.
        return false;
    }

    @Override
    public void bindDatas() {

    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void openNativePage(String moduleName) {
            // JavascriptInterface methods run on a WebView background thread, not the UI thread;
            // the page's module name goes straight to the router.
            XLRouteHelper.want(moduleName).go(getContext());
        }

        @JavascriptInterface
        public void openNewPageWithColorAndClose(String bgColor, boolean isShowHeader, String url, boolean isShowOption) {
            // Only bgColor and url are passed on, together with the current filter; isShowHeader
            // and isShowOption do not affect the call.
            BigDataWebViewActivity.start(getContext(), bgColor, url, mFilterEntity);
        }
    }
}
