/*
 * Drives the share sheet from its builder to a tap on the wx friend button. The intent the builder
 * starts from the host is replayed into a fresh XLShareActivity. The tap shows a failure toast
 * naming the unavailable platform and finishes the sheet. Separately, a share mark for post-9 with
 * shareType 1 is sent to the backend.
 */
package net.fenrezo.android.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.xuelets.TestApp;

/** The share sheet: a tap counts the share and hands it to Umeng, whose stand-in has no platform to share to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    @Test
    public void sharingToWeChatCountsItAndReportsThatNoPlatformIsThere() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // The app keys are set before the share library is initialised by initAnalysisAndShare.
        ThirdConfigManager.setWXConfig("wx-app", "wx-secret");
        ThirdConfigManager.setQQConfig("qq-app", "qq-key");
        UMengShareHelper.initAnalysisAndShare();
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();

        XLShareActivity.want(host).title("班级周报").content("本周作业").url("https://news.example/w?id=7")
                .pid("post-9").dotShare(true).go();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The sheet is built from the intent the builder started, so it receives the title,
        // content, url, pid and dotShare values as extras.
        XLShareActivity sheet = Robolectric.buildActivity(XLShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.ll_wx_friend_share).performClick();
        // Idling the main looper runs the posted share result that raises the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享失败，WEIXIN unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
        // The mark request is sent asynchronously. Until it arrives, lastRequest or the field
        // lookup may throw, and that counts as "not yet".
        TestApp.waitFor(() -> {
            try {
                return "post-9".equals(TestApp.lastRequest("/circle/sharePostMark").getJSONObject("fields").getString("postId"));
            } catch (Throwable e) {
                return false;
            }
        });
        assertEquals("1", TestApp.lastRequest("/circle/sharePostMark").getJSONObject("fields").getString("shareType"));
    }
}
