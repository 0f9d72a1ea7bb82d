/*
 * Holds the detail of one invitation notification on top of the RE_Result envelope: its text, the
 * sender's name and icon, the event and inbox ids, and the event's status. All of these are
 * strings.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The detail of an invitation notification; eventStatus "1" accepted, "2" handled, "0" deleted, else pending.
 */
public class RE_GetNotificationDetail extends RE_Result {
    private String content;
    private String userName;
    private String userIcon;
    /**
     * eventId and inBoxId are separate ids kept side by side, and neither is derived from the
     * other.
     */
    private String eventId;
    private String inBoxId;
    /**
     * eventStatus is compared as text, so a null or unlisted value falls into the pending case of
     * the class comment's rule.
     */
    private String eventStatus;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getInBoxId() {
        return inBoxId;
    }

    public void setInBoxId(String inBoxId) {
        this.inBoxId = inBoxId;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }
}
