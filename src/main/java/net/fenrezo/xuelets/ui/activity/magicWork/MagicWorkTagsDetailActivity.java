/*
 * Shows one web page for a knowledge point under a short title. Both start overloads put the title
 * and URL into the intent, and initParams reads them. initViews shortens the title, creates a
 * WebView in code inside a container, configures it and loads the URL. Links are kept inside the
 * same WebView, so the back button and the title back image first walk its history and close the
 * screen only when none is left. onDestroy detaches and destroys the WebView.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 描述：作业模式-知识点详情
 */
public class MagicWorkTagsDetailActivity extends XLBaseActivity {

    /**
     * Extra key for the page title; only the first 10 characters are shown.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    /**
     * Extra key for the URL loaded once in initViews.
     */
    private static final String PARAM_URL = "PARAM_URL";

    private String mTitle;
    private String mURL;

    /**
     * Launcher for callers that hold a Context.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, MagicWorkTagsDetailActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    /**
     * Fragment overload; it builds the intent from the fragment's host activity and starts it
     * through the fragment.
     */
    public static void start(Fragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), MagicWorkTagsDetailActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivity(intent);
    }

    // 存放webView
    private FrameLayout mWebViewContainer;
    /**
     * Created in code in initViews rather than inflated, so it can be removed from its container
     * and destroyed in onDestroy.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_magicwork_tagdetail_view);
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of the view tree before destroy() is called on it, and both
        // happen before super.onDestroy.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void initViews() {
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView mTvTitle = bindView(R.id.title_text);
            // Longer titles are cut to 10 characters; for example a 14-character title keeps only
            // its first 10.
            if (mTitle.length() > 10) {
                mTitle = mTitle.substring(0, 10);
            }
            mTvTitle.setText(mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        }

        // 使用WebView
        mWebViewContainer = bindView(R.id.frameLayout_webView_content);
        // Built with the activity as its context and owned by this screen.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);

        // 设置 WebView 的一些属性
        mWebView.setWebViewClient(new HrefWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置允许执行Js脚本
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Every visit fetches the page from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        webSettings.setUseWideViewPort(true);// 设置使用全屏幕
        webSettings.setLoadWithOverviewMode(true);// 根据内容的宽度进行自适应缩放

        // 加载页面文件
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onBackPressed() {
        // Going back steps through pages opened inside the WebView before the screen closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Unlike onBackPressed, this path checks mWebView for null first.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private class HrefWebChromeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only defers to the superclass, so this client adds no error page of its own.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Cancelling leaves the page unloaded for any SSL error, with no prompt to the user.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }

}
