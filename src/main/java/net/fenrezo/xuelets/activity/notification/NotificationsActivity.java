/*
 * Handles a tapped push message by reading the M_PUSH parcel from the launch extras and either
 * opening the matching notification screen or falling back to the splash screen. A notification
 * screen opens only when the push's userIds string contains the logged-in user's id as a whole
 * token, checked by containsUserId. Content type "1" goes to the invitation screen and any other
 * type goes to the appointment-charge screen, with the id and type passed in a bundle.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.xuelets.activity.login.SplashActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_PUSH;

public class NotificationsActivity extends BaseActivity {
    private M_PUSH m_push;
    private Bundle data;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getIntent().getExtras();
        // The push arrives as a Parcelable under the key M_PUSH; a missing entry leads to the
        // splash branch below.
        m_push = data.getParcelable("M_PUSH");

        if (m_push == null) {//推送进来的数据为空,则直接跳转到启动页
            jumpTo(SplashActivity.class);
        } else {//推送进来的不为空
            /**
             * 判断推送的目标是否包含当前账号，是则直接跳转，否则跳转到启动页
             */
            String loginUserId = XLLoginHelper.getInstance().getUserId();//当前用户的userId
            String pushUserIds = m_push.getUserIds();
            // Looks for the user id as a whole token in the userIds string. An empty or missing
            // list sends the user to the splash page.
            if (!TextUtils.isEmpty(pushUserIds) && containsUserId(pushUserIds, loginUserId)) {
                onNotificationClick();
            } else {//不是这个账号，直接跳转到启动页
                jumpTo(SplashActivity.class);
            }

        }


    }

    /**
     * Returns true if userId occurs in ids not directly joined to another letter or digit.
     */
    public static boolean containsUserId(String ids, String userId) {
        // A null userId makes indexOf throw NullPointerException; a missing id gives -1, so the
        // loop is skipped and the method returns false.
        int from = ids.indexOf(userId);
        while (from >= 0 && from < ids.length()) {
            int end = from + userId.length();
            // A hit counts only if the characters on both sides are not letters or digits.
            // Example: with ids "1234,123" and userId "123", the hit at 0 is followed by '4' and
            // is rejected; the next hit at 5 follows ',' and ends the string, so the result is
            // true.
            boolean startOk = from == 0 || !Character.isLetterOrDigit(ids.charAt(from - 1));
            boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // The search restarts one past the last hit so that overlapping matches are also
            // checked.
            from = ids.indexOf(userId, from + 1);
        }
        return false;
    }

    /**
     * 判断应用是否在前台
     *
     * @param context
     * @return true 在前台，false在后台
     */
    private boolean isApplicationRunning(Context context) {
        // Returns true as soon as any listed task's top activity has this app's package name, and
        // false if none does.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {//应用在前台
                return true;
            }
        }
        return false;

    }


    /**
     * 根据点击的推送消息进行页面的跳转
     */

    private void onNotificationClick() {
        // The content type is stored under the key notificationType, not contentType, for the
        // target screens.
        if (data != null) {
            String contentType = m_push.getContentType();
            String notificationId = m_push.getNotificationId();
            Bundle bundle = new Bundle();
            bundle.putString("notificationId", notificationId);
            bundle.putString("notificationType", contentType);
            if ("1".equals(contentType)) {//邀请
                jumpTo(NotificationInvitationActivity.class, bundle);
            } else {//预约
                jumpTo(NotificationAppointmentChargeActivity.class, bundle);
            }
        }
    }


}
