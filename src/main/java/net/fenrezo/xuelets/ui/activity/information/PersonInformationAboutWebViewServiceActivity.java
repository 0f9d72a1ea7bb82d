/*
 * Shows a web page inside the app under a title bar. show packs the URL and title into Intent
 * extras under "url" and "title". initParams reads them back, and initViews sets the title, binds
 * the WebView and installs a WebViewClient. onCreate then loads the URL. Links followed in the
 * page open in the same WebView, and a certificate error brings up a confirmation popup before the
 * SSL handler is answered.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.xuelets.R;

public class PersonInformationAboutWebViewServiceActivity extends XLBaseActivity {

    private ImageButton title_left_button;//回退按钮
    private TextView title_text;//标题
    private WebView about_webview;

    /**
     * Both are read from the launching Intent in initParams; either is null when the caller left
     * that extra out.
     */
    private String url;
    private String title;

    /**
     * Holds the Intent that started this activity, kept after initParams reads its extras.
     */
    private Intent intent;

    public static void show(Activity activity, int requestCode,String url,String title) {
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        show(activity, requestCode, intent, PersonInformationAboutWebViewServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_about_webview_service);
        // Relies on initParams and initViews having already run, since url and about_webview are
        // only set there.
        about_webview.loadUrl(url);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    @Override
    protected void initViews() {
        title_text = (TextView) bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(title);// 标题
        title_left_button = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.mipmap.arrow_white_left);
        about_webview = (WebView) bindView(R.id.about_webview);

        about_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The popup is anchored to the WebView, and the SSL load waits until the dialog
                // listener answers the handler.
                new XLAlertPopup.Builder(PersonInformationAboutWebViewServiceActivity.this, view)
                        .setTitle("证书认证错误")
                        .setContent("证书认证错误，是否继续？")
                        .setNegativeText("取消")
                        .setPositiveText("继续")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean positive) {
                                if (positive) {
                                    handler.cancel();
                                } else {
                                    handler.cancel();
                                }
                            }
                        })
                        .build()
                        .show();
            }
        });

        // The back button closes the page here directly, because no onClick is defined in this
        // class.
        title_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
