/*
 * Opens CommonWebViewActivity on a URL as a signed-in user and plays the page's part by hand
 * through the Robolectric WebView shadow. Calls on the chrome and view clients take the place of
 * the page loading and finishing, and calls on the registered bridge object take the place of the
 * page's script.
 */
package net.fenrezo.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.TestApp;

/** The web page screen: it loads its URL and answers the page's script through the "xueleapp" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageTest {

    @Test
    public void pageTalksToTheAppThroughItsBridge() throws Exception {
        Application app = TestApp.init();
        SignInTest.signIn();
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.PARAM_URL, "https://news.example/notice?id=7");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.wv_common_web);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://news.example/notice?id=7", page.getLastLoadedUrl());

        // After the page finishes, the screen loads a javascript: URL that asks the page for its
        // title; the last loaded URL shows this.
        page.getWebChromeClient().onReceivedTitle(webView, "loading");
        page.getWebViewClient().onPageFinished(webView, "https://news.example/notice?id=7");
        assertEquals("javascript:xueleweb.getPageTitle()", page.getLastLoadedUrl());

        // The bridge is looked up by the name the screen registered it under.
        XLJsBridge bridge = (XLJsBridge) page.getJavascriptInterface("xueleapp");
        assertEquals("token-1001", bridge.getLoginToken());
        bridge.getWebTittle("班级通知");
        // Idling the main looper runs the work the bridge posted, so the title change takes effect
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("班级通知", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());

        bridge.closePage();
        // closePage also takes effect only after the main looper runs its posted work; only then
        // is the screen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
