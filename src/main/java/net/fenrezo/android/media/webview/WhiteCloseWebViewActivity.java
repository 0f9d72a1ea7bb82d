/*
 * Shows a web page under a title bar, or without one in full-screen mode, and keeps the bar's
 * title in step with the page history. The start methods put the URL and an optional full-screen
 * flag in the intent, initParams picks the status bar style from the flag, and initViews sets up
 * the WebView. A WebViewClient limits navigation to whitelisted URLs, and a chrome client pushes
 * each received title onto mTitleStack so that onBackPressed can restore the earlier title. The
 * page can call native helpers through JavaScriptInterface to copy text, read the login token,
 * close the page, play a video, or save an image. A saved image comes back through
 * DownloadActivity's result and is copied to the gallery in onActivityResult.
 */
package net.fenrezo.android.media.webview;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Stack;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.video.XLVideoActivity;

public class WhiteCloseWebViewActivity extends XLBaseActivity {

    protected static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_FULL_SCREEN = "PARAM_FULL_SCREEN";
    /**
     * Request code for DownloadActivity, matched in onActivityResult to copy the downloaded file
     * into the gallery.
     */
    private static final int REQ_DOWNLOAD_IMG = 3301;

    protected static final String JavascriptInterfaceName = "xueleapp";

    private String mURL;
    private WebView mWebView;
    private TextView mTitleTextView;

    private boolean mIsFullScreen;

    /**
     * Entry i holds the title of back-forward history entry i. onReceivedTitle trims the stack to
     * the current index and pushes, and onBackPressed pops.
     */
    private final Stack<String> mTitleStack = new Stack<String>();

    private class HrefWebChromeClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            new XLAlertPopup
                    .Builder(WhiteCloseWebViewActivity.this, view)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            handler.cancel();
                        }
                    }).build().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same rule as the lesson-plan page: returning true stops WebView's own navigation,
            // and only whitelisted URLs are loaded.
            if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                view.loadUrl(url);
            }
            return true;
        }

    }

    public static void start(Context context, String url) {
        Intent it = new Intent(context, WhiteCloseWebViewActivity.class);
        it.putExtra(PARAM_URL, url);
        context.startActivity(it);

    }

    public static void start(Fragment fragment, String url) {
        Intent it = new Intent(fragment.getActivity(), WhiteCloseWebViewActivity.class);
        it.putExtra(PARAM_URL, url);
        fragment.startActivity(it);
    }

    public static void startWithFull(Context context, String url) {
        Intent it = new Intent(context, WhiteCloseWebViewActivity.class);
        it.putExtra(PARAM_FULL_SCREEN, true);
        it.putExtra(PARAM_URL, url);
        context.startActivity(it);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mIsFullScreen = getIntent().getBooleanExtra(PARAM_FULL_SCREEN, false);
        // The status bar style is chosen here from the extra, before any view is bound.
        if (mIsFullScreen) {
            StatusBarUtil.setTransparent(this);
        } else {
            StatusBarUtil.whiteStatusBarAndDarkIcon(this);
        }
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.wv_whiteClose_web);
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        // Full-screen mode hides the whole title container. Titles are still tracked and set on
        // the hidden text view.
        if (mIsFullScreen) {
            bindView(R.id.fl_whiteWebView_title).setVisibility(View.GONE);
        }
        mWebView.setWebViewClient(new HrefWebChromeClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
                // Math.max handles an index of -1 when the history is empty. Worked example: at
                // index 1 with stack [A, B], a repeated title for B trims the stack to [A] and
                // pushes B again, giving [A, B]. Loading C after going back to A (stack [A], index
                // 1) gives [A, C].
                int index = Math.max(0, view.copyBackForwardList().getCurrentIndex());
                while (mTitleStack.size() > index) {
                    mTitleStack.pop();
                }
                mTitleStack.push(title);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
        mWebView.loadUrl(mURL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_DOWNLOAD_IMG && resultCode == RESULT_OK) {
            // DownloadActivity reports the downloaded file under "PARAM_DOWNLOAD_PATH", and it is
            // copied into the Pictures directory.
            MediaUtils.saveMediaToGallery(
                    this,
                    data.getStringExtra("PARAM_DOWNLOAD_PATH"),
                    Environment.DIRECTORY_PICTURES);
            ToastUtil.xToast("保存成功");
        }
    }

    @Override
    public void onBackPressed() {
        // With two or more titles, the current one is dropped and the previous one is shown.
        // Otherwise the title is cleared.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mTitleStack.size() >= 2) {
                mTitleStack.pop();
                showTitle(mTitleStack.peek());
            } else {
                showTitle("");
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's left button goes back one page, or closes the screen when there is no
        // history.
        if (v.getId() == R.id.title_left_image) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Methods the page calls on its global "xueleapp" object. getLoginToken hands the current
     * login token to page script.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void copyText(String text) {
            StringUtil.copy(WhiteCloseWebViewActivity.this, text);
            ToastUtil.xToast("复制成功");
        }

        @JavascriptInterface
        public String getLoginToken() {
            return LoginManager.getInstance().getToken();
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void playVideo(final String videoUrl) {
            // The URL is checked on the calling thread, and the player is started on the UI
            // thread.
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtil.xToast("无效播放地址");
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XLVideoActivity.configPlayer(WhiteCloseWebViewActivity.this)
                            .play(videoUrl);
                }
            });

        }

        @JavascriptInterface
        public void saveImg2Local(String imgUrl) {
            // Storage permission is requested first, with the WebView passed in. A denied request
            // does nothing, and a granted one opens the download screen for REQ_DOWNLOAD_IMG.
            XLPermissionHelper.requestStoragePermission(mWebView, isGranted -> {
                if (!isGranted) {
                    return;
                }
                DownloadActivity.show(
                        WhiteCloseWebViewActivity.this,
                        imgUrl,
                        true,
                        REQ_DOWNLOAD_IMG,
                        null);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_close_webview_activity);
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


    public void showTitle(String title) {
        // An empty title or one that is a web URL shows as blank, so a bare address never appears
        // in the title bar.
        String strTitle = TextUtils.isEmpty(title) ? "" : FormatUtils.isWebUrl(title) ? "" : title;
        mTitleTextView.setText(strTitle);
    }


}
