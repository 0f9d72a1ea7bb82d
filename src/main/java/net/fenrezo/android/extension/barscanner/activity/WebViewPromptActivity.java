/*
 * Screen that shows a URL passed in its launch intent and copies it via StringUtil.copy when the
 * URL text is tapped. show() packs the URL as an intent extra, initParams reads it back, and
 * initViews puts it in the text view. initViews therefore relies on mUrl already having been read
 * by initParams. Tapping the title bar's left image finishes the screen.
 */
package net.fenrezo.android.extension.barscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.R;

public final class WebViewPromptActivity extends XLBaseActivity {

    private static final String PARAM_URL = "PARAM_URL";

    XLActionbarLayout mXLActionbarLayout;
    TextView mTvUrl;

    private String mUrl;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
     * added here.
     */
    public static void show(Context context, String url) {
        Intent intent = new Intent(context, WebViewPromptActivity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent, mUrl stays null and the text view shows nothing.
        if (intent != null) {
            mUrl = intent.getStringExtra(PARAM_URL);
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_webview_prompt);
        // Bound with a click listener, so taps reach onClick and copy the URL.
        mTvUrl = (TextView) bindViewWithClick(R.id.tv_url_prompt);
        mTvUrl.setText(mUrl);
        UIUtils.trySetRippleBg(mTvUrl, R.drawable.selector_transparent_gray_circle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_url_prompt) {
            copyUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set right after super.onCreate, before any view is bound.
        setContentView(R.layout.activity_webview_prompt);
    }


    /**
     * 复制网址
     */
    private void copyUrl() {
        StringUtil.copy(getApplicationContext(), mUrl);
    }
}
