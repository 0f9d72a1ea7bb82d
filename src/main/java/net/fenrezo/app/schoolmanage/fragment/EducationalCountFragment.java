/*
 * Shows a single web page whose URL comes from the fragment arguments, inside a pull-to-refresh
 * container whose pull simply reloads that same URL. The refresh check combines three pieces of
 * shared state: a scroll flag the page can switch through the JavaScript bridge, the web view's
 * scroll position and the host activity's app bar offset. The chrome client drives the progress
 * bar and ends the refresh once loading reaches 100. The web client turns one custom link scheme
 * into a native video preview. The user agent is rewritten to carry encoded user data before the
 * first load.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.android.common.webview.NestedWebView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.IPullRefreshProvider;
import net.fenrezo.app.schoolmanage.util.PullRefreshJSInterface;
import net.fenrezo.app.schoolmanage.util.SchoolManageUtil;

public class EducationalCountFragment extends XLBaseFragment implements AppBarLayout.OnOffsetChangedListener, IPullRefreshProvider {
    public static final String ARG_URL = "ARG_URL";

    ProgressBar mProgressBar;
    NestedWebView mWebView;
    PtrFrameLayout mWebViewContainer;
    private String mUrl;
    private boolean mIsEnableScroll;
    private int mAppbarOffset;

    /**
     * Builds a JSON string from the logged-in user's id, area code and duty id, then returns it
     * run through Encoding.postJsonEncode. A logged-in user is required, since getUser's result is
     * read directly. For example, user 42 in area 110 with duty 3 yields { "userId": "42",
     * "area":"110", "identityId": "3" } before encoding.
     */
    private String generatePolicy() {
        M_User userInfo = LoginManager.getInstance().getUser();
        String urlRequestStateJson = String.format("{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }",
                userInfo.getUserid(), userInfo.getAreaCode(), userInfo.getDutyId());
        return Encoding.postJsonEncode(urlRequestStateJson);
    }

    /**
     * Stores the URL under ARG_URL, which onCreate reads back into mUrl so that initViews can load
     * it.
     */
    public static EducationalCountFragment newInstance(String tUrl) {
        EducationalCountFragment fragment = new EducationalCountFragment();
        fragment.setAutoRefresh(true);
        Bundle args = new Bundle();
        args.putString(ARG_URL, tUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_education_count;
    }

    @Override
    protected void initViews() {
        mProgressBar = bindView(R.id.pb_education_progressBar);
        mWebViewContainer = bindView(R.id.fl_education_webContainer);
        mWebView = bindView(R.id.wv_education_web);

        // The app bar lives in the host activity, not in this fragment's layout, so the host must
        // contain that id. The listener is removed again in onDestroy.
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.al_largeScreen_appbar);
        appBarLayout.addOnOffsetChangedListener(this);

        mWebViewContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the page has not disabled pulling, the web view is
                // scrolled to its top, and the app bar is fully expanded. For example, an offset
                // of -120 from a partly collapsed bar blocks the pull.
                return mIsEnableScroll && mWebView.getScrollY() == 0 && mAppbarOffset == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the original URL, not the current page; the refresh header is closed
                // later in onProgressChanged.
                mWebView.loadUrl(mUrl);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Guards against progress callbacks that arrive when either view is null.
                if (mProgressBar == null || mWebViewContainer == null) {
                    return;
                }
                // Completion both hides the bar and ends any pull refresh in progress. Lower
                // values re-show the bar if an earlier load hid it.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebViewContainer.refreshComplete();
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the video scheme open a native preview, and returning true keeps the
                // web view from trying to load them.
                if (url.startsWith("xuelejw://file/video")) {
                    SchoolManageUtil.videoPreview(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//支持屏幕缩放
        // Reads the current agent before replacing it, so the page receives {"userdata":<encoded
        // policy>,"useragent":<previous agent>}.
        settings.setUserAgentString(String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}", generatePolicy(), settings.getUserAgentString()));
        settings.setDomStorageEnabled(true);
        // Exposes the bridge to page scripts as "xuelejw", with this fragment passed in as the
        // IPullRefreshProvider.
        mWebView.addJavascriptInterface(new PullRefreshJSInterface(this), "xuelejw");
        mWebView.loadUrl(mUrl);
    }


    @Override
    public void bindDatas() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pulling is allowed by default until disablePull is called.
        mIsEnableScroll = true;
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public void onDestroy() {
        // Looks the app bar up again because no reference is kept; the null check covers a host
        // without it.
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.al_largeScreen_appbar);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the app bar is fully expanded and negative while it collapses,
        // which is what checkCanDoRefresh tests.
        mAppbarOffset = verticalOffset;
    }

    @Override
    public void disablePull() {
        // Also turns off nested scrolling, so the web view stops passing its scroll to parent
        // containers while the page owns the gesture.
        mIsEnableScroll = false;
        mWebView.setNestedScrollingEnabled(false);
    }

    @Override
    public void enablePull() {
        mIsEnableScroll = true;
        mWebView.setNestedScrollingEnabled(true);
    }
}
