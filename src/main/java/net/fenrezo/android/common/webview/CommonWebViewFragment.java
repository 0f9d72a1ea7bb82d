/*
 * Hosts a page in a WebView inside a fragment. initViews binds the WebView and a progress bar from
 * the layout. It then wires a chrome client that drives the bar and a view client that keeps link
 * navigation in the same WebView, applies the settings and calls loadUrl. Because that call comes
 * at the end of initViews, mURL must already be set. Subclasses can override loadUrl and the empty
 * loadComplete hook, and onDestroy tears the WebView down before the base class.
 */
package net.fenrezo.android.common.webview;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.XLAlertPopup;

public class CommonWebViewFragment extends XLBaseFragment {

    /**
     * Bundle key under which both newInstance and initParams keep the page URL.
     */
    public static final String PARAM_URL = "PARAM_URL";

    protected String mURL;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    /**
     * Stores the URL in the arguments bundle under PARAM_URL before handing back the new fragment.
     */
    public static CommonWebViewFragment newInstance(String url) {
        final Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        final CommonWebViewFragment fagment = new CommonWebViewFragment();
        fagment.setArguments(args);
        return fagment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_web_view;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Only a restored state supplies the URL here; on first creation mURL keeps its current
        // value.
        if (savedInstanceState != null) {
            mURL = savedInstanceState.getString(PARAM_URL);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        mWebView = bindView(R.id.webView);
        mProgressBar = bindView(R.id.frameLayout_webView_progressBar);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs from 0 to 100, and 100 hides the bar; a later value such as 35
                // makes a hidden bar visible again and sets it to 35.
                if (i >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(i);
                }

            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs on every page-finished callback, so an override may run more than once for
                // one visit.
                loadComplete();
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Asks the user through a popup anchored on the WebView, and the handler is
                // resolved from the dialog's click listener.
                new XLAlertPopup.Builder(view.getContext(), view)
                        .setTitle("证书认证错误")
                        .setContent("证书认证错误，是否继续？")
                        .setNegativeText("取消")
                        .setPositiveText("继续")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View dialog, boolean bitmap) {
                                handler.cancel();
                            }
                        }).build().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each requested URL in this same WebView, and returning true stops the
                // system from handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // JavaScript and DOM storage let script-driven pages run and keep local storage, while
        // overview mode fits wide pages to the screen width.
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Comes last so the clients and settings above apply to the very first load.
        loadUrl();

    }

    protected void loadUrl() {
        // Skips loading when the view is not yet bound or no URL is known, so it is safe to call
        // before initViews.
        if (mWebView == null || TextUtils.isEmpty(mURL)) {
            return;
        }
        mWebView.loadUrl(mURL);
    }

    /**
     * Empty hook for subclasses; it is called from onPageFinished.
     */
    protected void loadComplete() {
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Frees the WebView's native resources; the view must not be used after this.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
