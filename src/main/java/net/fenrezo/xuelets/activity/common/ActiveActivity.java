/*
 * Shows an M_Active, read from the "active" extra of the launching Intent, as a JavaScript-enabled
 * web page under a title bar. The right-hand share button is visible only when the active's
 * getIsShared is "1". Tapping it opens ShareActivity with request code 49. A positive result from
 * that screen calls isFirstShared, which reloads the page URL when the server answers "1". The
 * back button finishes with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Active;
import net.fenrezo.xuelets.model.re.RE_IsFirstShared;

public class ActiveActivity extends BaseActivity {

    M_Active active;
    WebView webView;

    /**
     * Asks the server whether this is the first share of the given active. Only a getFirstShared
     * of exactly "1" reloads the page, so the page can reflect the share, and a failed request is
     * ignored.
     */
    private void isFirstShared(String activeId){
        XLApiHelper.getInstance(this).isFirstShared(activeId, new ReqCallBack<RE_IsFirstShared>() {
            @Override
            public void onReqSuccess(RE_IsFirstShared result) {
                if ("1".equals(result.getFirstShared())) {
                    webView.loadUrl(active.getPageUrl());
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    private void shared(){
        isFirstShared(active.getActiveId());
    }

    /**
     * 显示界面
     * @param requestCode 请求代码
     * @param activity Activity
     */
    public static void show(Activity activity, int requestCode, M_Active active){

        Intent intent = new Intent();
        // The key "active" must match the one onCreate passes to getSerializableExtra, or the
        // screen opens with a null active.
        intent.putExtra("active", active);

        show(activity, requestCode, intent, ActiveActivity.class);
    }


    private void show_Share_Menu() {

        // 49 is the request code that onActivityResult checks to detect that the share screen has
        // returned.
        ShareActivity.show(this, 49,
                active.getTitle(),
                active.getShareContent(),
                active.getShareImg(),
                active.getShareUrl());
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        TextView tv_title = (TextView) bindView(R.id.tv_title);

        ImageButton ib_cancel = (ImageButton) bindViewWithClick(R.id.ib_cancel);
        ImageButton ib_right = (ImageButton) bindViewWithClick(R.id.ib_right);

        ib_cancel.setImageResource(R.mipmap.ic_navigation_arrow_white_back);
        ib_cancel.setVisibility(View.VISIBLE);

        ib_right.setImageResource(R.mipmap.ic_navigation_menu_white);

        tv_title.setText(active.getTitle());
        tv_title.setVisibility(View.VISIBLE);

        // The constant is compared first, so a null getIsShared hides the button rather than
        // throwing.
        if ("1".equals(active.getIsShared())){
            ib_right.setVisibility(View.VISIBLE);
        }else {
            ib_right.setVisibility(View.GONE);
        }

        webView = (WebView) bindView(R.id.webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // Every link is loaded inside this WebView, and returning true stops the system from
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(active.getPageUrl());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 49:
                // Only a positive result code counts as a finished share, so RESULT_OK (-1) and
                // RESULT_CANCELED (0) never trigger isFirstShared.
                if (resultCode > 0){
                    shared();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ib_right:
                show_Share_Menu();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // active is read before setContentView and stays null if the caller left out the "active"
        // extra.
        active = (M_Active) getIntent().getSerializableExtra("active");

        setContentView(R.layout.activity_active);
    }
}
