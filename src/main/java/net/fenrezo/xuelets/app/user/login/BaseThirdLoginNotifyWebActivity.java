/*
 * Shows a web page, whose address comes from the PARAM_URL intent extra, in a WebView that has
 * JavaScript on and a bridge object named xueleapp. The screen always closes through quitActivity,
 * which finishes the activity and then calls the subclass's logOut. The page can call closePage to
 * take that path on the UI thread. It can also call wakeApp to open another app by URL, with a
 * download screen as the fallback. Link clicks load in place only for addresses the whitelist
 * manager accepts, and SSL errors raise a confirmation popup.
 */
package net.fenrezo.xuelets.app.user.login;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.xuelets.app.user.R;

public abstract class BaseThirdLoginNotifyWebActivity extends XLBaseActivity {

    protected static final String PARAM_URL = "PARAM_URL";

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void initParams() {
        // May be null if the extra is absent; it is passed to loadUrl as it is.
        mUrl = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.wv_thirdNotify_web);
        // Replacing the default client routes every link click through the whitelist check in
        // shouldOverrideUrlLoading.
        mWebView.setWebViewClient(new HrefWebChromeClient());

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop on; older versions keep the WebView
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        // Page scripts reach JavaScriptInterface as window.xueleapp; it is registered before
        // loadUrl so the first page already sees it.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "xueleapp");
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back never walks WebView history; it always leaves the screen and logs out.
        quitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_third_login_notify_webview_activity);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The null check covers a destroy that happens before initViews assigned the view.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit, including the one from quitActivity, gets this
        // transition.
        alphaTransOut();
    }

    private void quitActivity() {
        // finish comes first, so the subclass's logOut runs while the activity is already
        // finishing.
        finish();
        logOut();
    }

    protected abstract void logOut();

    public class JavaScriptInterface {
        @JavascriptInterface
        public void closePage() {
            // JavascriptInterface methods are called on a WebView background thread, so the exit
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quitActivity();
                }
            });
        }


        @JavascriptInterface
        public void wakeApp(String appUrl, String downloadUrl) {
            // When openApp reports success nothing else happens; otherwise downloadUrl is shown in
            // DownloadActivity.
            if (DoAction.openApp(BaseThirdLoginNotifyWebActivity.this, appUrl)) {
                return;
            }
            DownloadActivity.show(BaseThirdLoginNotifyWebActivity.this, downloadUrl, true, 33);
        }
    }

    private class HrefWebChromeClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            super.onReceivedError(view, errorCode,description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            new XLAlertPopup.Builder(BaseThirdLoginNotifyWebActivity.this, view)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                handler.cancel();
                            } else {
                                handler.cancel();
                            }
                        }
                    }).build().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every case stops the WebView from navigating on its own:
            // whitelisted URLs are loaded here, and any other URL is dropped without notice.
            if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }

}
