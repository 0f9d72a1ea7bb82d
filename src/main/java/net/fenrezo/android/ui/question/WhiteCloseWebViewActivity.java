/*
 * Shows a web page under a caller-given title in a WebView built in code and placed in a
 * container. JavaScript and DOM storage are on, and a page-to-app bridge is registered under
 * JavascriptInterfaceName. Callers launch it through either start overload, which puts the title
 * and URL in the intent. initParams reads them back, and initViews uses those values to build and
 * load the view, so it must run after initParams. Links load inside the same view, back navigation
 * walks its history before closing, and onDestroy detaches the view and destroys it.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;

/**
 * 浅色标题栏的网页浏览页面
 */
public class WhiteCloseWebViewActivity extends XLBaseActivity {

    private WebView mWebView;
    private FrameLayout mWebViewContainer;
    private String mTitle;
    /**
     * Pages reach the bridge as window.xueleapp, e.g. xueleapp.playVideo(url).
     */
    protected static final String JavascriptInterfaceName = "xueleapp";

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_URL = "PARAM_URL";
    private String mURL;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WhiteCloseWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    /**
     * The fragment must be attached, since its activity serves as the intent's context.
     */
    public static void start(Fragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), WhiteCloseWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.white_close_webview_activity);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void initViews() {
        mWebViewContainer = (FrameLayout) bindView(R.id.fl_webView_content);
        TextView titleTV = (TextView) bindView(R.id.title_text);
        titleTV.setText(mTitle);

        // Built in code and added to the container so onDestroy can detach it before destroying
        // it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);

        mWebView.setWebViewClient(new HrefWebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        // The bridge is registered before loadUrl so the first page can already use it.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
        //读取
        mWebView.loadUrl(mURL);
    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void playVideo(final String url) {
            // An empty URL only brings a toast, and nothing plays.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.xToast("无效播放地址");
            } else {
                // WebView calls bridge methods on a background thread, so the player is started on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XLVideoActivity.configPlayer(WhiteCloseWebViewActivity.this).play(url);
                    }
                });
            }
        }
    }


    /*================================
    *       WebView Logic
    * ================================*/

    private class HrefWebChromeClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in this view and returning true keeps navigation inside the
            // activity rather than handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            new XLAlertPopup.Builder(WhiteCloseWebViewActivity.this, view)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean result) {
                            handler.cancel();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /*================================
    *       END WebView Logic
    * ================================*/

    @Override
    public void onBackPressed() {
        // The back key steps back through page history first and closes only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // The title-bar back image acts like the back key, with a null check in case the view
            // was never built.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container, then destroyed, before super.onDestroy runs.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }


    @Override
    public void finish() {
        // Called after super.finish so the alpha fade-out replaces the default exit animation for
        // this close.
        super.finish();
        //activity alpha out 动画
        overridePendingTransition(0, R.anim.view_alpha_out);
    }
}
