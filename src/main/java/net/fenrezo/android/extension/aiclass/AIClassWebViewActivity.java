/*
 * Shows a web page in a WebView under an app title bar. The page is either the URL given in the
 * launching intent or one fetched from the server when none was given. The page calls back through
 * a JavaScript bridge to close the screen, recolor the title bar, ask for camera and microphone
 * permission, preload cache entries over Wi-Fi and pick an image. A picked image goes to
 * ImageUploadTask, and each progress report is pushed back into the page as a call to its upload
 * function. A stack of titles follows the WebView back history, so Back restores the earlier title
 * and hides the close button on the first page.
 */
package net.fenrezo.android.extension.aiclass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.aiclass.cache.WebViewCacheManager;
import net.fenrezo.android.extension.model.RE_UrlResult;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

@Route("cloudTeach/aiClassHelper")
public class AIClassWebViewActivity extends XLBaseActivity implements ImageUploadTask.IImageUploadCallback {

    /**
     * Intent extra key written by both start methods and read in initParams.
     */
    private static final String PARAM_URL = "PARAM_URL";
    /**
     * Request code given to the picker in pickFile and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_RESOURCE = 10;
    private WebView mWebView;
    /**
     * Reference page for onPermissionRequest, so it is refreshed on back navigation and when the
     * fetched URL arrives.
     */
    private String mURL;
    private View mCloseBtn;
    private XLActionbarLayout mActionBarLayout;
    private TextView mTitleTextView;
    private ProgressBar mPageProgressbar;
    /**
     * Titles of the pages in the back history, with the first page at the bottom; onReceivedTitle
     * trims it to the current history index before pushing, and onBackPressed pops it.
     */
    private final Stack<String> mTitleStack = new Stack<>();
    private ViewGroup mErrorContainer;
    private View mLoadingView;

    private ImageUploadTask mImageUploadTask;

    @Override
    public void onBackPressed() {
        // A page whose URL contains the feedback assist path closes the screen on Back instead of
        // going back in history.
        if (backNeedFinish(mWebView.getUrl())) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // mURL is updated from the WebView here so later permission checks compare against the
            // URL it now reports.
            this.mURL = mWebView.getUrl();
            // With two or more titles, the current one is dropped and the previous one shown; e.g.
            // [A,B] becomes [A], A is shown, and with one title left the close button hides; with
            // fewer the title is blanked.
            if (mTitleStack.size() >= 2) {
                mTitleStack.pop();
                showTitle(mTitleStack.peek());
                if (mTitleStack.size() == 1) {
                    hideCloseBtn();
                }
            } else {
                showTitle("");
            }
        } else {
            finish();
        }
    }

    /**
     * Returns false for a null or empty URL, so Back falls through to history navigation.
     */
    private boolean backNeedFinish(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("interact/feedback/page/assist");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The close icon and a tap on the error panel both finish; the title-bar back image goes
        // through onBackPressed so it follows the same history rules; a tap on the title bar
        // scrolls the page to the top.
        if (id == R.id.iv_aiWebView_closeWindow || id == R.id.ll_aiClass_errorContainer) {
            finish();
        } else if (id == R.id.title_left_image) {
            onBackPressed();
        } else if (id == R.id.fl_aiWebView_title) {
            if (this.mWebView != null) {
                this.mWebView.scrollTo(0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiclass_webview_activity);
        // Views, parameters and data are set up in the initViews, initParams and bindDatas
        // overrides, not here.
        StatusBarUtil.setTransparent(this);
    }

    /**
     * Name under which the bridge object is exposed to page scripts on window.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";

    /**
     * Bridge methods run on a WebView background thread, so every method that touches views or
     * finishes the activity moves to the UI thread with runOnUiThread.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void preloadCacheInWifi(String[] jsonArrayStr) {
            // Does nothing for an empty list or off Wi-Fi; otherwise the URLs are handed to the
            // cache manager with the WebView user agent.
            if (CommonUtil.isEmpty(jsonArrayStr)) {
                return;
            }
            if (!XLLibCoreUtils.isWifiConnected(AIClassWebViewActivity.this)) {
                return;
            }
            WebViewCacheManager.getInstance().preloadCacheList(Arrays.asList(jsonArrayStr), mWebViewUserAgent);
        }

        @JavascriptInterface
        public void closePage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void setTitleBackground(final String colorString) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for other strings.
                    mActionBarLayout.setBackgroundColor(Color.parseColor(colorString));
                }
            });
        }

        @JavascriptInterface
        public void askMicroPhoneAndCamera() {
            runOnUiThread(() -> {
                XLPermissionHelper.requestCameraAndRecordAudioPermission(AIClassWebViewActivity.this.rootView, granted -> {
                    // The result goes back to the page as window.onPermissionCallBack(1) when
                    // granted and (0) when denied.
                    mWebView.loadUrl(String.format("javascript:window.onPermissionCallBack(%s)", granted ? 1 : 0));
                });
            });
        }

        @JavascriptInterface
        public void pickFile(final String lessonId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the picker for a single image; the result arrives in onActivityResult
                    // under REQUEST_CODE_SELECT_RESOURCE.
                    XLResourceSelectCreator.by(AIClassWebViewActivity.this)
                            .requestCode(REQUEST_CODE_SELECT_RESOURCE)
                            .maxCount(1)
                            .selectType(SelectType.IMAGE)
                            .lessonId(lessonId)
                            .go(mTitleTextView);
                }
            });
        }
    }

    /**
     * Returns early when already hidden, so the title layout is refreshed only on a real change;
     * showCloseBtn mirrors this.
     */
    private void hideCloseBtn() {
        if (mCloseBtn.getVisibility() == View.GONE) {
            return;
        }
        mCloseBtn.setVisibility(View.GONE);
        mActionBarLayout.refreshTitleLayout();

    }

    private void showCloseBtn() {
        if (mCloseBtn.getVisibility() == View.VISIBLE) {
            return;
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        mActionBarLayout.refreshTitleLayout();
    }

    /**
     * Opens the screen for a result with the page URL; the Fragment overload below does the same,
     * so the result is delivered to that fragment.
     */
    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity.getBaseContext(), AIClassWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment activity, String url, int requestCode) {
        Intent intent = new Intent(activity.getContext(), AIClassWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.wv_aiClass_web);
        mErrorContainer = (ViewGroup) bindViewWithClick(R.id.ll_aiClass_errorContainer);
        mLoadingView = findViewById(R.id.fl_aiClass_loading);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed both for the bridge and for the javascript: URLs this class uses to
        // call into the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP subresources on an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.addJavascriptInterface(new
                JavaScriptInterface(), JavascriptInterfaceName);
        // Read once and reused by preloadCacheInWifi and both shouldInterceptRequest overrides.
        mWebViewUserAgent = webSettings.getUserAgentString();
        mCloseBtn = bindViewWithClick(R.id.iv_aiWebView_closeWindow);
        mActionBarLayout = (XLActionbarLayout) bindViewWithClick(R.id.fl_aiWebView_title);
        mActionBarLayout.registerLeftView(mCloseBtn);
        UIUtils.trySetRippleBg(mCloseBtn);
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mPageProgressbar = (ProgressBar) bindView(R.id.pb_aiWebView_progressBar);
    }

    private String mWebViewUserAgent;

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        // The activity is the upload callback, so upload states reach the page through onUpload.
        mImageUploadTask = new ImageUploadTask(this);
    }

    @Override
    public void bindDatas() {
        // A URL from the intent loads at once; otherwise the loading view shows while the URL is
        // requested, and on failure the error panel appears, and tapping it finishes the screen.
        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            ExtensionApi.ready.queryAiclassHelperUrl()
                    .requestV2(this, new ReqCallBackV2<RE_UrlResult>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                            mErrorContainer.setVisibility(View.VISIBLE);
                            mLoadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onReqSuccess(RE_UrlResult result) {
                            // The fetched URL is stored so permission checks use it as the page
                            // origin.
                            mURL = result.wrapper;
                            mWebView.loadUrl(mURL);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
        }

    }

    private class CustomChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Every requested resource is granted only when the request origin has the same scheme
            // and host as mURL; a different scheme, such as http against https, a different host,
            // an empty mURL or one without a host all lead to deny.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri origin = request.getOrigin();
                Uri page = TextUtils.isEmpty(mURL) ? null : Uri.parse(mURL);
                if (origin != null && page != null && page.getHost() != null
                        && TextUtils.equals(origin.getScheme(), page.getScheme())
                        && TextUtils.equals(origin.getHost(), page.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so a new load after a finished
            // one brings the bar back.
            if (newProgress >= 100) {
                mPageProgressbar.setVisibility(View.GONE);
                return;
            }
            if (mPageProgressbar.getVisibility() == View.GONE) {
                mPageProgressbar.setVisibility(View.VISIBLE);
            }
            mPageProgressbar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            showTitle(title);

            // Trims the stack so its size is at most the current history index, then pushes,
            // giving size index+1; e.g. index 2 with four titles pops two and the new title
            // becomes third. Math.max keeps the index at 0 or above.
            int index = Math.max(0, view.copyBackForwardList().getCurrentIndex());
            while (mTitleStack.size() > index) {
                mTitleStack.pop();
            }
            mTitleStack.push(title);
            // Two or more titles mean there is history to leave, so the close button appears.
            if (mTitleStack.size() >= 2) {
                showCloseBtn();
            }
            // A page titled 404 NOT FOUND, in any letter case, shows the error panel.
            if (CommonUtil.equalsIgnoreCase(title, "404 NOT FOUND")) {
                mErrorContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
            new XLAlertPopup.Builder(AIClassWebViewActivity.this, webView)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                sslErrorHandler.cancel();
                            } else {
                                sslErrorHandler.cancel();
                            }
                        }
                    })
                    .build()
                    .show();
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both overrides pass the URL to the cache manager; a null result lets the WebView
            // load the resource normally.
            return WebViewCacheManager.getInstance().shouldInterceptRequest(url, mWebViewUserAgent);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebViewCacheManager.getInstance()
                    .shouldInterceptRequest(request.getUrl().toString(), mWebViewUserAgent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled; an empty selection shows a prompt, otherwise the
        // first file is queued with the result's PARAM_THIRD_LESSION_ID extra as its task id.
        if (requestCode == REQUEST_CODE_SELECT_RESOURCE &&
                resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> files = ResourceSelectUtils.processResourceSelect(data);
            if (CommonUtil.isEmpty(files)) {
                ToastUtil.xToast("请选择图片");
                return;
            }
            String id = data.getStringExtra("PARAM_THIRD_LESSION_ID");
            mImageUploadTask.addAndExecute(id, files.get(0).getAvailablePathOrUrl());
        }
    }

    public void showTitle(String title) {
        // Empty titles and titles that are web URLs are shown as blank.
        if (TextUtils.isEmpty(title)
                || FormatUtils.isWebUrl(title)) {
            title = "";
        }
        mTitleTextView.setText(title);
    }

    @Override
    protected void onDestroy() {
        //删除所有的本地 webview 缓存数据
        WebStorage.getInstance().deleteAllData();

        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onUpload(String taskId, int state, int percent, String fileKey, String fileName, long fileSize) {
        // Calls the page's upload function with task id, state code, percent, file key, file name
        // and size; the three strings sit in single quotes and are escaped first, while the
        // numbers go in bare.
        mWebView.loadUrl(String.format("javascript:upload('%s',%d,%d,'%s','%s',%d)",
                escapeJsString(taskId), state, percent, escapeJsString(fileKey), escapeJsString(fileName), fileSize));
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; e.g. a\'b becomes a\\\'b, whereas the
        // other order would turn the escaped quote's backslash into a plain one and end the string
        // early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
