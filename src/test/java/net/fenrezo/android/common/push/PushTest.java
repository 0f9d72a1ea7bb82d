/*
 * Follows one push message through parsing, the one-shot hand-off to the main screen, and display
 * as a notification. The extras JSON nests the message under JMessageExtra, m_content and
 * n_extras. Its userInboxId is itself a JSON string that maps user ids to inbox ids. With user
 * 1001 signed in, the parser picks in-55 rather than in-66, which belongs to 1002.
 */
package net.fenrezo.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.xuelets.TestApp;

/** A JPush message: parsed for the signed-in user, held for the main screen once, and notified on the app's channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    @Test
    public void pushIsParsedForTheUserHeldOnceAndNotified() throws Exception {
        Application app = TestApp.init();
        // Sign-in comes first because the parser chooses the inbox id of the signed-in user.
        SignInTest.signIn();
        String extras = "{\"JMessageExtra\":{\"m_content\":{\"n_extras\":{\"messageType\":\"3\",\"functionId\":\"hw-7\","
                + "\"userInboxId\":\"{\\\"1001\\\":\\\"in-55\\\",\\\"1002\\\":\\\"in-66\\\"}\"}}}}";
        PushEntity entity = PushEntity.parseFromPushJsonStr(extras);
        assertEquals("hw-7", entity.functionId);
        assertEquals("in-55", entity.curUserInBoxId);

        // held as XLBaseRouteDeliverActivity does until the main screen takes it
        XLPushRouteProvider.get().put(XLPushRouteProvider.PUSH_ENTITY_JSON_STR, JsonUtil.objectToJson(entity));
        PushEntity taken = PushEntity.parseJsonStr(XLPushRouteProvider.get().take(XLPushRouteProvider.PUSH_ENTITY_JSON_STR));
        assertEquals("3", taken.messageType);
        assertEquals("in-55", taken.curUserInBoxId);
        assertNull(XLPushRouteProvider.get().take(XLPushRouteProvider.PUSH_ENTITY_JSON_STR));

        // The channel is registered before notifying, so the notification's channel id can be
        // checked against NOTIFY_CHANNEL_ID.
        NotifyChannelHelper.registerNotifyChannel();
        XLNotifyHelper.showNotifyWidthBtn(app, ThirdConfigManager.APP_PUSH_ICON_RES, "push", "新作业", "数学练习", new Intent());
        // This test posts only one notification, so the first entry in the manager's list is the
        // one just shown.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(NotifyChannelHelper.NOTIFY_CHANNEL_ID, shown.getChannelId());
        assertEquals("新作业", shadowOf(shown).getContentTitle().toString());
    }
}
