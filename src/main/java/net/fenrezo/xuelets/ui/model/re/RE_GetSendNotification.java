/*
 * Holds a list of M_Notification, matching RE_GetReceiveNotification field for field, and the list
 * is read and replaced only as a whole.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class RE_GetSendNotification extends RE_Result {
    private List<M_Notification> notifications;

    public List<M_Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<M_Notification> notifications) {
        this.notifications = notifications;
    }
}
