/*
 * Tests the sign-in agreement line built by PrivacyUtil and the white-list page its links open.
 * The first test taps the line, builds it again and expects it to be selected, then taps a link
 * span and reads the Intent that was started. The second test opens WhiteCloseWebViewActivity and
 * calls its WebViewClient directly to see which URLs get loaded.
 */
package net.fenrezo.android.common.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;
import net.fenrezo.xuelets.TestApp;

/** The sign-in screen's agree line: a tap stores the agreement, a restart shows it kept, a link opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAgreeTest {

    @Test
    public void tapStoresTheAgreementAndTheLinkOpensItsPage() {
        TestApp.init();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TextView line = new TextView(screen);
        screen.setContentView(line);
        // The one-argument form gives all three titles and starts out not selected.
        PrivacyUtil.privacyText(line);
        assertFalse(line.isSelected());
        assertEquals("同意《服务协议》《隐私协议》《儿童隐私协议》", line.getText().toString());
        line.performClick();

        // The view built next is expected to be selected, so the agreement saved by the click must
        // still be there after this second init.
        TestApp.init();
        TextView again = new TextView(screen);
        // Passing null as the third URL leaves out the children's title, so only two titles
        // appear.
        PrivacyUtil.privacyText(again, "https://help.example/service.html", "https://help.example/privacy.html", null);
        assertTrue(again.isSelected());
        assertEquals("同意《服务协议》《隐私协议》", again.getText().toString());

        Spanned text = (Spanned) again.getText();
        // In "同意《服务协议》《隐私协议》", offset 8 is the 《 that opens the second title, so the span found in
        // 8–9 is the privacy link.
        text.getSpans(8, 9, ClickableSpan.class)[0].onClick(again);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhiteCloseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://help.example/privacy.html", opened.getStringExtra("PARAM_URL"));
    }

    /** With the server's white list (the stand-in's: its own hosts), a link inside it loads and a link outside it does not. */
    @Test
    public void thePageFollowsNoLinkOutsideTheWhiteList() throws Exception {
        Application app = TestApp.init();
        URLWhiteListManager.getInstance().refresh();
        Intent intent = new Intent(app, WhiteCloseWebViewActivity.class)
                .putExtra("PARAM_URL", "https://help.example/privacy.html");
        Activity page = Robolectric.buildActivity(WhiteCloseWebViewActivity.class, intent).setup().get();
        // This lets the page finish loading its start URL before the client is called.
        TestApp.settle();
        WebView webView = page.findViewById(R.id.wv_whiteClose_web);
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://help.example/service.html");
        // The page first loaded privacy.html, so seeing service.html as the last URL shows this
        // white-listed link was loaded.
        assertEquals("https://help.example/service.html", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.test/");
        // The last URL has not changed, so the link outside the list was not loaded.
        assertEquals("https://help.example/service.html", web.getLastLoadedUrl());
    }
}
