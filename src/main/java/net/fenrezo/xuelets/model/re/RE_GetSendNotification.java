/*
 * Response holder for a list of M_Notification, identical in shape to RE_GetReceiveNotification
 * but kept as its own result type.
 */
package net.fenrezo.xuelets.model.re;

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
