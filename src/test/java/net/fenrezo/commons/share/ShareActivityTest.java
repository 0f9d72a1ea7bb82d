/*
 * Covers two old screens, each started from a bare host activity and then built from the intent
 * the host started. Sharing a red envelope opens the share sheet with its title; tapping a share
 * target shows the failure toast once the main looper idles, and tapping the outer container
 * finishes the sheet. The confirm dialog shows its texts, and tapping its second button finishes
 * with result code 2.
 */
package net.fenrezo.commons.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.commons.R;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.upload.activity.DialogActivity;
import net.fenrezo.xuelets.TestApp;

/** The old share sheet and the old confirm dialog screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    @Test
    public void envelopeShareOpensTheSheetAndATargetHandsItToUmeng() {
        Application app = TestApp.init();
        // The share helper is set up before sharing so that tapping a target on the sheet reaches
        // it.
        UMengShareHelper.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RedEnvelopeUtils.share(host, 13, "https://share.example/red?id=re-5001", true);
        // The sheet is built from this same intent below, so it receives the title and the other
        // extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("今天我的鸿运趋势，祝福大家好运连连，更上一层楼", intent.getStringExtra(ShareActivity.PARAM_TITLE));

        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.tv_share_wx_activity_share).performClick();
        // Running the main looper's posted work lets the failure toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // A tap on the outer container, outside any target, closes the sheet.
        sheet.findViewById(R.id.ll_container_activity_share).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void dialogShowsItsTextsAndAnswersWithTheTappedButton() {
        TestApp.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.show(host, 2, "提示", "您现在有上传任务，", "确定要离开吗？", "取消", -1, "确定", -1);

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("确定要离开吗？", ((TextView) dialog.findViewById(R.id.text2)).getText().toString());
        dialog.findViewById(R.id.btn_2).performClick();

        // The result code is that of the tapped second button, 2, and the tap also finishes the
        // dialog.
        assertEquals(2, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }
}
