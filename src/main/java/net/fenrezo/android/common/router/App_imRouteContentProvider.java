/*
 * Adds the messaging routes to the caller's map under im/ paths. They cover the message list, user
 * detail, contacts and contact groups, homework user grouping and selection, notification
 * management and sending, and single-student selection.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.im.activity.ContactGroupListActivity;
import net.fenrezo.im.activity.ContactListV2Activity;
import net.fenrezo.im.activity.HomeWorkGroupUserActivity;
import net.fenrezo.im.activity.HomeWorkSelectUserActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationManageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.RYShareActivity;
import net.fenrezo.im.activity.SelectSingleUserActivity;
import net.fenrezo.im.activity.UserDetailActivity;

public class App_imRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        route.put("im/messageList", MessageActivity.class);
        route.put("im/userDetail", UserDetailActivity.class);
        route.put("im/contactList", ContactListV2Activity.class);
        route.put("im/groupHomeworkUser", HomeWorkGroupUserActivity.class);
        route.put("im/selectHomeworkUser", HomeWorkSelectUserActivity.class);
        route.put("im/contactGroupList", ContactGroupListActivity.class);
        route.put("im/notificationManage", NotificationManageActivity.class);
        route.put("im/sendNotify", NotificationSendActivity.class);
        // The image-sharing path is keyed under space/ although its activity comes from the im
        // package; lookups go by the key, not the package.
        route.put("space/shareImage", RYShareActivity.class);
        route.put("im/selectSingleStudentUser", SelectSingleUserActivity.class);
    }
}
