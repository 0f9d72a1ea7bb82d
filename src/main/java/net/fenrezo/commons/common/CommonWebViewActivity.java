/*
 * Full-screen WebView page that opens a URL from its launch intent, shows a title and a load
 * progress bar, and lets page JavaScript close it. The static start overloads pack the title, the
 * URL and an optional hide-action-bar flag into extras. initParams reads them back, and initViews
 * builds the WebView in code, wires its clients and loads the URL. Back presses and the title's
 * left image walk the WebView history before finishing, and onDestroy detaches and destroys the
 * WebView.
 */
package net.fenrezo.commons.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;

public class CommonWebViewActivity extends XLBaseActivity {

    /**
     * Intent extra keys shared by the start methods and initParams.
     */
    protected static final String PARAM_URL = "PARAM_URL";
    protected static final String PARAM_TITLE = "PARAM_TITLE";
    protected static final String PARAM_HIDE = "PARAM_HIDE";

    protected WebView mWebView;
    /**
     * Name under which JavaScriptInterface is exposed, so page scripts call its methods on a
     * global object of this name.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";

    private String mURL;
    private String mTitle;
    private boolean isHide = false;

    private TextView mTitleTextView;
    private ProgressBar mProgressBar;
    private FrameLayout mWebViewContainer;

    /**
     * Starts the page for a result; the hide flag is not put into the intent here, so the action
     * bar stays visible.
     */
    public static void start(Activity activity, int requestCode, String title, String URL) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, URL);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String title, String URL) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, URL);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String URL, boolean isHide) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, URL);
        intent.putExtra(PARAM_HIDE, isHide);
        context.startActivity(intent);
    }

    public static void start(final Fragment fragment, int requestCode, String title, String URL) {
        Intent intent = new Intent(fragment.getActivity(), CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, URL);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Protected, so a subclass can expose a different bridge object. It runs before loadUrl, so
     * the bridge exists when the first page's scripts run.
     */
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
        isHide = getIntent().getBooleanExtra(PARAM_HIDE, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        mTitleTextView = bindView(R.id.title_text);
        // If the title extra is empty, the view keeps its layout state, and onReceivedTitle later
        // fills it from the page.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        if (isHide) {
            XLActionbarLayout layout = bindView(R.id.frameLayout_webView_title);
            layout.setVisibility(View.GONE);
        }

        mProgressBar = bindView(R.id.frameLayout_webView_progressBar);
        mWebViewContainer = bindView(R.id.frameLayout_webView_content);

        // The WebView is created in code and added to the container, which lets onDestroy remove
        // it from the view tree before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again when a later load reports less, for
                // example after following a link.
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
                // Only a missing launch title is replaced by the page's title. After the first
                // replacement mTitle is no longer empty, so later pages' titles do not overwrite
                // it.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = title;
                    mTitleTextView.setText(mTitle);
                    mTitleTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new HrefWebChromeClient());
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load go to the network, and the wide viewport with overview
        // mode fits the page width to the screen.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        addJavascriptInterface();
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first; finish only runs once there is nothing left to
        // go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Applies the same history-first rule to the title's left image; clicks on other ids
            // are ignored.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commons_activity_common_web_view);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        // Removing the WebView from its container before destroy keeps the destroyed view out of
        // the hierarchy.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    public class HrefWebChromeClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Default handling cancels loading on certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true, so navigation stays inside
            // the page rather than going to an external browser.
            view.loadUrl(url);
            return true;
        }
    }

    public class JavaScriptInterface {

        /**
         * Callable from page scripts as a method on the bridge object; it closes this activity.
         */
        @JavascriptInterface
        public void doTrainFinish() {
            finish();
        }

    }
}
