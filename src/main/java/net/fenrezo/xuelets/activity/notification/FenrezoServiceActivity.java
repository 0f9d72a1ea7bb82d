/*
 * Shows a web page in a WebView with a thin horizontal progress bar laid over its top edge, and
 * closes when its back button is tapped. initViews binds the WebView and builds the bar. initData
 * then styles the bar, adds it as a child of the WebView, enables JavaScript, turns off caching,
 * loads the start page and installs the two clients. Because initData uses both fields, it relies
 * on initViews having run before it.
 */
package net.fenrezo.xuelets.activity.notification;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.UIUtils;

public class FenrezoServiceActivity extends BaseActivity {
    private WebView mWebView;
    ProgressBar progressbar;

    @SuppressWarnings("deprecation")
    private void initData() {
        // This getDrawable overload takes no theme and is deprecated, which is why the method
        // suppresses deprecation warnings.
        Drawable drawable = UIUtils.getResources().getDrawable(R.drawable.progresbar);
        progressbar.setProgressDrawable(drawable);
        // WebView extends AbsoluteLayout, so the bar can sit inside it using the AbsoluteLayout
        // params set in initViews.
        mWebView.addView(progressbar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl("https://www.baidu.com");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the page has finished and the bar is hidden. Any lower value makes it
                // visible again, so a later navigation brings it back.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar
                                .setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        mWebView = (WebView) bindView(R.id.wv_fenrezo);
        bindViewWithClick(R.id.ibt_title_back_notification_details);
        // The horizontal style is needed for setProgress to fill the bar. The params make it full
        // width, 10 pixels high, and place it at 0,0 inside the WebView.
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.FILL_PARENT, 10, 0, 0));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is bound for clicks, so any click reaching here closes the
        // activity.
        super.onClick(v);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrezo_root);
        initData();

    }
}
