/*
 * Hosts a single page in a WebView that is built in code, with an optional title and a progress
 * bar that follows page loading. The static start methods put the title and URL into the launch
 * Intent. initParams reads them back into fields, and initViews then builds the WebView and loads
 * the URL. Links keep loading inside the same WebView, and both the back key and the back icon
 * step back through its history before closing the screen.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

/**
 * 通用webview打开页面
 */

public class CommonWebViewActivity extends BaseActivity {
    /**
     * Extra keys shared by the start methods and initParams, so both sides must use the same
     * strings.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_URL = "PARAM_URL";

    /**
     * Launches for a result from an Activity; the request code comes back to that Activity's
     * onActivityResult.
     */
    public static void start(Activity context,int request,String title,String URL){
        Intent intent=new Intent(context,CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE,title);
        intent.putExtra(PARAM_URL,URL);
        context.startActivityForResult(intent,request);
    }

    /**
     * Plain launch with no result, usable from any Context.
     */
    public static void start(Context context,String title,String URL){
        Intent intent=new Intent(context,CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE,title);
        intent.putExtra(PARAM_URL,URL);
        context.startActivity(intent);
    }

    /**
     * Uses the Fragment's own startActivityForResult, so the result is delivered to the fragment
     * rather than to its host Activity.
     */
    public static void start(Fragment fragment,int request,String title,String URL){
        Intent intent=new Intent(fragment.getActivity(),CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE,title);
        intent.putExtra(PARAM_URL,URL);
        fragment.startActivityForResult(intent,request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
    }

    private String mTitle;
    private String mURL;
    private WebView mWebView;
    private FrameLayout mWebViewContainer;

    @Override
    protected void initParams() {
        mTitle=getIntent().getStringExtra(PARAM_TITLE);
        mURL=getIntent().getStringExtra(PARAM_URL);
    }

    ProgressBar mProgressBar;

    @Override
    protected void initViews() {
        // A null or empty title leaves the title view as the layout defines it.
        if(!TextUtils.isEmpty(mTitle)){
            TextView tv_title=(TextView)bindView(R.id.tv_title);
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
        }

        mProgressBar=(ProgressBar)bindView(R.id.pb_progress);

        mWebViewContainer=(FrameLayout)bindView(R.id.fl_webview_container);
        // The WebView is created here instead of in XML and lives in the container, which lets
        // onDestroy detach it before destroying it.
        mWebView=new WebView(this);
        mWebViewContainer.addView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; reaching 100 hides the bar. A later load reports
                // lower values and shows the bar again, for example 100, then 10 for a clicked
                // link.
                if(newProgress>=100){
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    if(mProgressBar.getVisibility()==View.GONE){
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        //加载需要显示的网页
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView, so it builds history that back navigation can use.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//打开插件
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        mWebView.loadUrl(mURL);
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while the WebView has history, and only closes the screen when there
        // is no earlier page.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView from its parent before destroy(), so the view is no longer attached
        // when it is torn down.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Behaves the same as onBackPressed: page history first, then finish.
            case R.id.iv_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


}
