/*
 * Shows a web page through the common web-view activity under a dark blue status bar, and exposes
 * a script object named xueleapp to the page. Its doReadFinish method lets the page close the
 * screen.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.xuelets.R;

/**
 * 描述:提分原理
 */
public class MentionPrincipleActivity extends CommonWebViewActivity {

    /**
     * Opens the page at the given URL, passing the URL and a true flag as intent extras.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MentionPrincipleActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("PARAM_HIDE", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.blue_darker));
    }

    @Override
    protected void addJavascriptInterface() {
        // Page scripts reach the interface object under the name xueleapp.
        mWebView.addJavascriptInterface(new ReadFinishJavaScriptInterface(), "xueleapp");
    }

    public class ReadFinishJavaScriptInterface extends JavaScriptInterface {
        /**
         * Only methods with this annotation can be called from page JavaScript, so doReadFinish is
         * how the page ends the activity.
         */
        @JavascriptInterface
        public void doReadFinish() {
            MentionPrincipleActivity.this.finish();
        }
    }
}
