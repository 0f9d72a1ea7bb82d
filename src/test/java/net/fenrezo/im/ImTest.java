/*
 * Tests the messaging screens as a signed-in user. Route strings go through XLRouteHelper from a
 * RouteTest.Host. Each started screen is built from the host's next started intent, directly or
 * through StudentStart.next. TestApp.lastRequest checks the "fields" each screen sent to the
 * server. The chat test checks refusals with toasts and no started activity, and the adapter test
 * binds one row by hand.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.helper.XLChatHelper;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.ReceiveNotifityActivity;
import net.fenrezo.im.activity.UserDetailActivity;
import net.fenrezo.im.adapter.MessageAllAdapter;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** Messages: a user's profile, the received notifications, a chat that can't be opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImTest {
    /**
     * Rebuilt in setUp before each test, after the sign-in, so routes start from a fresh activity.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /** The profile route shows the server's profile of the user it names. */
    @Test
    public void userDetailRouteShowsTheServersProfile() throws Exception {
        // go returns true when the route resolves; its query parameters reach the screen, which
        // asks the server for user 1002's profile.
        assertTrue(XLRouteHelper.want("xueleapp://im/userDetail?PARAM_USER_DETAIL_ID=1002&PARAM_USER_DETAIL_NAME=L&PARAM_USER_DETAIL_ICON=k").go(host));
        UserDetailActivity screen = (UserDetailActivity) StudentStart.next(host);
        TextView name = screen.findViewById(R.id.tv_user_name);
        // The expected name differs from the "L" passed in the route, so the wait lasts until the
        // server's profile has been applied.
        TestApp.waitFor(() -> "李小明".equals(name.getText().toString()));
        assertEquals("1002", TestApp.lastRequest("/personalData/getByUserId").getJSONObject("fields").getString("uId"));
    }

    /** "Received notifications" of the manage route lists the server's inbox (type 0). */
    @Test
    public void receivedNotificationsAreListed() throws Exception {
        // With this FROM_TYPE, the manage screen starts the received-notifications screen itself,
        // as the next assertion checks.
        assertTrue(XLRouteHelper.want("im/notificationManage").param("FROM_TYPE", "已收通知").go(host));
        Activity manage = Robolectric.buildActivity(net.fenrezo.im.activity.NotificationManageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(ReceiveNotifityActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ReceiveNotifityActivity.class, next).setup().get();
        XLRecyclerView list = screen.findViewById(R.id.rv_receive_msg);
        // Waiting for at least three rows means the server's list has loaded, not just an empty
        // adapter.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals("0", TestApp.lastRequest("/message2/getMessageList").getJSONObject("fields").getString("type"));
    }

    /** Without the IM set up, or without a target, no chat opens and the user is told why. */
    @Test
    public void chatWithoutTargetIsRefused() {
        // This branch runs only when the IM context is not set up: the chat is refused with its
        // toast, and then IM is initialised so the check after it reaches the empty-target case.
        if (io.rong.imkit.RongContext.getInstance() == null) {
            XLChatHelper.startPrivateChat(host, "1005", "x");
            assertNull(shadowOf(host).getNextStartedActivity());
            assertEquals("聊天失败，请退出app后重试", ShadowToast.getTextOfLatestToast());
            io.rong.imkit.RongIM.init(host.getApplication());
        }
        // With IM ready, an empty user id is refused before any activity starts.
        XLChatHelper.startPrivateChat(host, "", "x");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("聊天对象异常，请重新发起聊天", ShadowToast.getTextOfLatestToast());
    }

    /** An interactive-circle message without content still shows in the message list, with empty text. */
    @Test
    public void interactiveMessageWithoutContentShows() {
        MessageList message = new MessageList();
        // Pattern type "2" selects the interactive-circle row. No content is set, which is the
        // case under test.
        message.setPatternType("2");
        MessageAllAdapter adapter = new MessageAllAdapter();
        ArrayList<MessageList> data = new ArrayList<>();
        data.add(message);
        adapter.setNewData(data);
        // A RecyclerView with a layout manager serves as the parent for onCreateViewHolder. The
        // row is never added to it.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The view type for position 0 comes from the message's pattern type, so the holder has
        // the interactive-circle content view.
        XLBaseViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // Binding a message without content must give an empty string in the view.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_interactive_circle_content)).getText().toString());
    }
}
