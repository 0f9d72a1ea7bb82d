/*
 * Shows a WebView page whose every load, whether first, refresh or link, must pass the
 * URLWhiteListManager check; a URL that fails leaves the page in place and shows a blocked notice
 * instead. Static start and from helpers put the URL, title and display options into the Intent,
 * and initParams reads them into fields that initViews and initActionBar use. A stack of titles
 * kept in step with the WebView back history drives the title text and the close button. The
 * activity hands its views, title stack and back-behaviour flags to XLJsBridge through IJsBridge,
 * so page scripts can change them.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.js.IJsBridge;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;

import net.fenrezo.android.common.upload.activity.SimpleTempUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class CommonWebViewActivity extends XLBaseActivity implements IJsBridge {
    /**
     * Intent extra keys read back in initParams. PARAM_URL is public so callers outside this
     * package can set it; the rest are reachable from this package and from subclasses.
     */
    public static final String PARAM_URL = "PARAM_URL";
    protected static final String PARAM_HIDE = "PARAM_HIDE";
    protected static final String PARAM_TITLE = "PARAM_TITLE";
    protected static final String PARAM_BACKGROUND = "PARAM_BACKGROUND";
    protected static final String PARAM_TITLE_BACKGROUND = "PARAM_TITLE_BACKGROUND";
    protected static final String PARAM_IS_OPEN_CACHE = "PARAM_IS_OPEN_CACHE";
    protected static final String PARAM_IS_LEFT_BTN_CLOSE = "PARAM_IS_LEFT_BTN_CLOSE";
    protected static final String PARAM_IS_SHOW_CLOSE_BTN = "PARAM_IS_SHOW_CLOSE_BTN";
    protected static final String PARAM_ENABLE_PULL_REFRESH = "PARAM_ENABLE_PULL_REFRESH";// 是否开启下拉刷新
    protected static final String PARAM_ARGS = "PARAM_ARGS";// 参数
    protected static final String PARAM_IS_LIMIT_SHARE = "PARAM_IS_LIMIT_SHARE";  // WebView是否不能分享
    /**
     * Global object name under which the XLJsBridge instance is visible to page scripts.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";
    /**
     * Read from PARAM_HIDE and changeable through setHideActionBar. updateWhiteListUI reads it
     * again when it closes the blocked notice.
     */
    private boolean mIsHideActionBar = false;
    protected WebView mWebView;
    protected SwipeRefreshLayout mWebViewContainer;
    protected XLActionbarLayout mActionBarLayout;
    protected View mViewShadow;
    protected View mTitleBarOtherView;
    private View mCloseBtn;
    private View mIvNotInWhiteList;
    private TextView mTitleTextView;
    private ProgressBar mProgressBar;
    /**
     * Null when the activity was started without PARAM_ARGS, which is the case for most start
     * overloads.
     */
    private HashMap<String, String> mArgs;
    private boolean isLimitShare = false;

    /**
     * Holds one title per back-history entry, with the title of entry i at position i.
     * onReceivedTitle trims and pushes it, and onBackPressed pops it; getTitleStack exposes it to
     * the bridge.
     */
    private final Stack<String> mTitleStack = new Stack<>();
    private String mTitle;
    /**
     * The URL that refresh and consumeBackMark reload. It starts as the Intent URL and is then
     * replaced in onPageFinished and after each goBack.
     */
    private String mURL;

    /**
     * Both colors stay at WebViewActivityCreator.NONE_COLOR unless a caller passes one; at that
     * value the layout's own color is kept.
     */
    @ColorInt
    private int mBackgroundColor;
    @ColorInt
    private int mTitleBackgroundColor;
    private boolean mIsOpenCache;
    private boolean mIsLeftBtnClose;
    private boolean mIsShowCloseBtn;
    private boolean mEnablePullRefresh;
    /**
     * These two flags are set by the bridge and read once in consumeBackMark when another activity
     * returns here.
     */
    private boolean mIsCloseWhenBack;
    private boolean mIsRefreshWhenBack;
    public static final int REQUEST_SHARE_HOMEWORK_PRAISE = 101;
    public static final int REQUEST_UPLOAD_FILE = 103;

    public static WebViewActivityCreator from(Context context) {
        return new WebViewActivityCreator(context);
    }

    public static WebViewActivityCreator from(Activity activity) {
        return new WebViewActivityCreator(activity);
    }

    public static WebViewActivityCreator from(Fragment fragment) {
        return new WebViewActivityCreator(fragment);
    }

    /**
     * Each start overload builds an explicit Intent. Extras it leaves out fall back to the
     * initParams defaults: pull refresh on, cache off, no title bar color.
     */
    public static void start(Context context, String url, boolean isHide, HashMap<String, String> args) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, isHide);
        intent.putExtra(PARAM_ARGS, args);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean isHide) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, isHide);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, HashMap<String, String> args) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_ARGS, args);
        context.startActivity(intent);
    }

    /**
     * Whatever result comes back reaches the calling activity's onActivityResult under code.
     */
    public static void start(Activity activity, int code, String title, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Uses fragment.getActivity() as the Intent context, so the fragment must be attached.
     */
    public static void start(Fragment fragment, int code, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        // Defaults: false for the boolean options except pull refresh, which is true; NONE_COLOR
        // for both colors.
        mIsHideActionBar = getIntent().getBooleanExtra(PARAM_HIDE, false);
        // Unchecked cast of the extra; gives null when the extra is absent.
        mArgs = (HashMap<String, String>) getIntent().getSerializableExtra(PARAM_ARGS);
        mBackgroundColor = getIntent().getIntExtra(PARAM_BACKGROUND, WebViewActivityCreator.NONE_COLOR);
        mTitleBackgroundColor = getIntent().getIntExtra(PARAM_TITLE_BACKGROUND, WebViewActivityCreator.NONE_COLOR);
        mIsOpenCache = getIntent().getBooleanExtra(PARAM_IS_OPEN_CACHE, false);
        mIsLeftBtnClose = getIntent().getBooleanExtra(PARAM_IS_LEFT_BTN_CLOSE, false);
        mIsShowCloseBtn = getIntent().getBooleanExtra(PARAM_IS_SHOW_CLOSE_BTN, false);
        mEnablePullRefresh = getIntent().getBooleanExtra(PARAM_ENABLE_PULL_REFRESH, true);
        isLimitShare = getIntent().getBooleanExtra(PARAM_IS_LIMIT_SHARE, false);
    }

    @Override
    public boolean isLimitShare() {
        return isLimitShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Refreshes the whitelist before anything else in creation. loadUrl, onBackPressed and the
        // notice logic all check URLs against this list.
        URLWhiteListManager.getInstance().refresh();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        initActionBar();
    }

    private void initActionBar() {
        // With a white title bar, the back arrow and title text change to their black variants so
        // they stay visible. Any other passed color only changes the background.
        StatusBarUtil.setTransparent(this);
        if (mTitleBackgroundColor != WebViewActivityCreator.NONE_COLOR) {
            mActionBarLayout.setBackgroundColor(mTitleBackgroundColor);
            if (mTitleBackgroundColor == Color.WHITE) {
                mActionBarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_black_left);
                mActionBarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.selector_black_transparent));
            }
        }
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.wv_common_web);
        mTitleTextView = bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        // bindViewWithClick sends taps on these views to onClick.
        mActionBarLayout = (XLActionbarLayout) bindViewWithClick(R.id.frameLayout_webView_title);
        mTitleBarOtherView = bindView(R.id.fl_webView_other);
        mCloseBtn = bindViewWithClick(R.id.iv_webView_closeWindow);
        mActionBarLayout.registerLeftView(mCloseBtn);
        UIUtils.trySetRippleBg(mCloseBtn);
        mViewShadow = bindView(R.id.view_bar_shadow);

        mIvNotInWhiteList = bindViewWithClick(R.id.iv_webView_blockedUrl);

        // A hidden title bar can reappear: updateWhiteListUI(false) forces it visible so the
        // blocked notice has a title and a back button.
        if (mIsHideActionBar) {
            mTitleBarOtherView.setVisibility(View.GONE);
            mActionBarLayout.setVisibility(View.GONE);
        }

        mProgressBar = bindView(R.id.frameLayout_webView_progressBar);

        mWebViewContainer = bindView(R.id.frameLayout_webView_content);
        // Turning the container off removes the pull gesture entirely when
        // PARAM_ENABLE_PULL_REFRESH is false.
        mWebViewContainer.setEnabled(mEnablePullRefresh);
        mWebViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null && !TextUtils.isEmpty(mURL)) {
                    // Refresh goes through the whitelist check like every other load; the spinner
                    // is cleared in onPageFinished.
                    loadUrl(mWebView, mURL);
                }
            }
        });

        if (mBackgroundColor != WebViewActivityCreator.NONE_COLOR) {
            mWebView.setBackgroundColor(mBackgroundColor);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar at 40; progress 100 hides it until the next
                // load reports less than 100.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
                // The index is clamped to 0 because it is -1 for an empty history. Example: index
                // 2 with stack [A,B,C,D] pops to [A,B] and pushes the new title, giving size 3. A
                // second title for the same entry replaces the top instead of growing the stack.
                int index = Math.max(0, view.copyBackForwardList().getCurrentIndex());
                while (mTitleStack.size() > index) {
                    mTitleStack.pop();
                }
                mTitleStack.push(title);
                mTitle = title;
                // A size of two or more means the page is past the first history entry, so the
                // close button is offered.
                if (mTitleStack.size() >= 2) {
                    showCloseBtn();
                }
            }
        });
        // A WebViewClient subclass; its shouldOverrideUrlLoading routes every link through the
        // whitelist.
        mWebView.setWebViewClient(new HrefWebChromeClient());
        // 进行设置
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the bridge and for the javascript: calls made in finish,
        // onPageFinished and onActivityResult.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // LOAD_DEFAULT follows the HTTP cache headers, while LOAD_NO_CACHE always fetches from the
        // network.
        if (mIsOpenCache) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP subresources on an HTTPS page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        //给所有页面设置UA
        settings.setUserAgentString(String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}", generatePolicy(), settings.getUserAgentString()));

        // 支持js
        addJavascriptInterface();

        loadUrl(mWebView, mURL);
    }

    /**
     * Formats user id, area code and duty id as JSON and passes it through
     * Encoding.postJsonEncode. Returns an empty string when LoginManager has no user.
     */
    private String generatePolicy() {
        M_User user = LoginManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        String data = String.format("{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }", user.getUserid(), user.getAreaCode(), user.getDutyId());
        return Encoding.postJsonEncode(data);
    }

    @Override
    public void onBackPressed() {
        // When set, back closes the activity at once, without walking the web history.
        if (mIsLeftBtnClose) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            // 页面顶部的错误提示，如果遮盖住了webView，则恢复到webView，不再继续back
            if (mIvNotInWhiteList.getVisibility() == View.VISIBLE) {
                updateWhiteListUI(true);
                return;
            }
            mWebView.goBack();
            mURL = mWebView.getUrl();
            // Example: [Home,List,Detail] goes back to [Home,List] showing "List", and back again
            // gives [Home], which hides the close button. With fewer than two titles, the title is
            // cleared.
            if (mTitleStack.size() >= 2) {
                mTitleStack.pop();
                showTitle(mTitleStack.peek());
                // 如果栈中只有一个元素，则表示回到了最初的页面，这时候需要将关闭按钮隐藏掉。
                if (mTitleStack.size() == 1) {
                    hideCloseBtn();
                }
            } else {
                showTitle("");
            }
        } else {
            if (mIvNotInWhiteList.getVisibility() == View.VISIBLE) {
                // With no history left, the notice is dismissed only if mURL passes the whitelist
                // now, for example after the refresh in onCreate. Otherwise the activity closes.
                if (URLWhiteListManager.getInstance().isInWhiteList(mURL)) {
                    updateWhiteListUI(true);
                    return;
                }
            }
            finish();
        }
    }

    @Override
    public void setHideActionBar(boolean hideActionBar) {
        // Only stores the flag; visibility changes the next time updateWhiteListUI(true) runs.
        this.mIsHideActionBar = hideActionBar;
    }

    /**
     * Protected so a subclass can expose a different bridge object under the same name.
     */
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new XLJsBridge(CommonWebViewActivity.this), JavascriptInterfaceName);
    }

    @Override
    public void finish() {
        // Lets the page run xueleweb.onPageClosing before the activity closes, which covers back,
        // the close button and consumeBackMark. A failed call is logged so finishing still goes
        // ahead.
        if (isAlive() && mWebView != null) {
            try {
                mWebView.loadUrl("javascript:xueleweb.onPageClosing()");
            } catch (Exception ex) {
                LogManager.e(ex);
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroy(), which must be called on a WebView
        // that is out of the view hierarchy.
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's left image acts like the system back key. Tapping the title bar scrolls the
        // page to the top, and tapping the blocked notice runs the same back logic to uncover the
        // page or close.
        if (id == R.id.title_left_image) {
            onBackPressed();
        } else if (id == R.id.iv_webView_closeWindow) {
            finish();
        } else if (id == R.id.frameLayout_webView_title) {
            if (mWebView != null) {
                mWebView.scrollTo(0, 0);
            }
        } else if (id == R.id.iv_webView_blockedUrl) {
            onBackPressed();
        }
    }

    /**
     * Returns true after starting the load. Returns false after showing the notice, leaving the
     * WebView on its current page.
     */
    private boolean loadUrl(WebView webView, String url) {
        boolean inWhiteList = URLWhiteListManager.getInstance().isInWhiteList(url);
        if (inWhiteList) {
            webView.loadUrl(url);
            return true;
        } else {
            updateWhiteListUI(false);
            return false;
        }
    }

    private void updateWhiteListUI(boolean inWhiteList) {
        if (inWhiteList) {
            // Restoring honours mIsHideActionBar and puts back the stored page title. The blocked
            // branch instead forces the bar visible with the title "提示" and hides the web content.
            mActionBarLayout.setVisibility(mIsHideActionBar ? View.GONE : View.VISIBLE);
            mTitleTextView.setText(mTitle);
            mWebViewContainer.setVisibility(View.VISIBLE);
            mIvNotInWhiteList.setVisibility(View.GONE);
        } else {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setText("提示");
            mWebViewContainer.setVisibility(View.GONE);
            mIvNotInWhiteList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTitle(String title) {
        // Empty titles and titles that FormatUtils.isWebUrl matches are shown blank. Neither
        // mTitle nor the title stack is changed.
        String currentTitle = TextUtils.isEmpty(title) ? ""
                : FormatUtils.isWebUrl(title) ? "" : title;
        mTitleTextView.setText(currentTitle);
    }

    private void showCloseBtn() {
        // Both helpers do nothing unless PARAM_IS_SHOW_CLOSE_BTN was set. They return early when
        // the button is already in the wanted state, so refreshTitleLayout runs only on a real
        // change.
        if (!mIsShowCloseBtn) {
            return;
        }
        if (mCloseBtn.getVisibility() == View.VISIBLE) {
            return;
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        mActionBarLayout.refreshTitleLayout();
    }

    private void hideCloseBtn() {
        if (!mIsShowCloseBtn) {
            return;
        }
        if (mCloseBtn.getVisibility() == View.GONE) {
            return;
        }
        mCloseBtn.setVisibility(View.GONE);
        mActionBarLayout.refreshTitleLayout();
    }

    @Override
    public View getTitleBarOtherView() {
        return mTitleBarOtherView;
    }

    @Override
    public XLActionbarLayout getActionBarLayout() {
        return mActionBarLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public HashMap<String, String> getArgs() {
        return mArgs;
    }

    @Override
    public Stack<String> getTitleStack() {
        return mTitleStack;
    }

    @Override
    public String getWebViewTitle() {
        return mTitle;
    }

    /**
     * Overloads Activity.setTitle with a String and only stores the value. The text on screen
     * changes when updateWhiteListUI(true) next runs.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public SwipeRefreshLayout getWebViewContainer() {
        return mWebViewContainer;
    }

    @Override
    public void setRefreshWhenBack(boolean isRefreshWhenBack) {
        mIsRefreshWhenBack = isRefreshWhenBack;
    }

    @Override
    public void setLeftBtnClose(boolean isClose) {
        mIsLeftBtnClose = isClose;
    }

    @Override
    public void setCloseWhenBack(boolean isCloseWhenBack) {
        mIsCloseWhenBack = isCloseWhenBack;
    }

    /**
     * Closing takes priority over refreshing. Each flag is cleared when used, so it acts on one
     * return only. If both are set, the activity finishes and the refresh flag stays set.
     */
    private void consumeBackMark() {
        if (mIsCloseWhenBack) {
            mIsCloseWhenBack = false;
            finish();
        } else if (mIsRefreshWhenBack) {
            mIsRefreshWhenBack = false;
            if (mWebView != null && !TextUtils.isEmpty(mURL)) {
                loadUrl(mWebView, mURL);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs before the result check, so a cancelled child activity still triggers the close or
        // refresh mark.
        consumeBackMark();

        // 取消操作，不处理
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SHARE_HOMEWORK_PRAISE:
                RedEnvelopeUtils.requestRedEnvelope(this, 19);
                break;
            case REQUEST_UPLOAD_FILE:
                // Sends the file keys of the uploaded resources to the page's setUploadedFilekey
                // as a JSON array. An empty or missing list sends nothing.
                ArrayList<M_Resource> attachList = (ArrayList<M_Resource>) data.getSerializableExtra("PARAM_FIRST_ATTACH_LIST");
                if (CommonUtil.isEmpty(attachList)) {
                    break;
                }

                List<String> uploadedFileKey = new ArrayList<>();
                for (M_Resource item : attachList) {
                    uploadedFileKey.add(item.getFileKey());
                }
                mWebView.loadUrl(String.format("javascript:setUploadedFilekey(%s)", JsonUtil.objectToJson(uploadedFileKey)));
                break;
            // Request code 300 carries a resource selection. The selected items go to
            // SimpleTempUploadActivity under REQUEST_UPLOAD_FILE, so the upload outcome comes back
            // through the case above.
            case 300:
                ArrayList<M_Resource> selectRes = ResourceSelectUtils.processResourceSelect(data);
                if (CommonUtil.isEmpty(selectRes)) {
                    break;
                }

                SimpleTempUploadActivity.start(this, selectRes, REQUEST_UPLOAD_FILE);
                break;
        }
    }

    public class HrefWebChromeClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Asks the page to report its title through xueleweb.getPageTitle after each load. It
            // then records the finished URL, so refresh reloads the page now shown, and stops the
            // pull-refresh spinner.
            view.loadUrl("javascript:xueleweb.getPageTitle()");
            mURL = url;
            // 页面加载完成，结束下拉刷新
            if (mWebViewContainer != null) {
                mWebViewContainer.setRefreshing(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Only defers to WebViewClient, whose default response to an SSL error cancels the
            // load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For a whitelisted URL, loadUrl has already started it and the returned false lets
            // the WebView continue. For a rejected URL, true stops the navigation while the notice
            // is shown.
            return !loadUrl(view, url);
        }

    }
}
