/*
 * Shows a summary web page with a transparent status bar and closes itself when the page's script
 * reports that reading is finished. The page reaches the activity through a bridge object
 * registered under the name xueleapp.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import net.fenrezo.android.common.js.IJsBridge;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;

/**
 * 提要页面
 */

public class MentionPrincipleActivity extends CommonWebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MentionPrincipleActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("PARAM_HIDE", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void addJavascriptInterface() {
        // Scripts in the loaded page reach this bridge under the name xueleapp.
        mWebView.addJavascriptInterface(new ReadFinishJavaScriptInterface(this), "xueleapp");
    }

    public class ReadFinishJavaScriptInterface extends XLJsBridge {
        public ReadFinishJavaScriptInterface(IJsBridge activity) {
            super(activity);
        }

        @JavascriptInterface
        public void doReadFinish() {
            MentionPrincipleActivity.this.finish();
        }
    }
}
