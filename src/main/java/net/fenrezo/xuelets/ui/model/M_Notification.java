/*
 * Carries one notification: its text, sender, event and inbox identifiers, a receiver list, a
 * numeric state and a checked flag. It implements Parcelable so it can be passed between Android
 * components. The Parcel constructor and writeToParcel move only a subset of the fields, always in
 * one fixed order. dateFormatString turns the raw time string into display text through
 * DateTimeUtil.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class M_Notification implements Parcelable {

    //暂时状态：0，未处理，1，已同意，2，已拒绝
    private static final int DEFAULT_STATE = 0;

    private String action;
    private String content;
    private String notificationid;
    private String img;
    private String time;
    private String title;
    private String type;
    private String inBoxId;
    private String eventId;
    private String contentType;
    private String sendType;
    private String eventStatus;
    private String userId;
    private String userPosition;
    private String userIcon;
    private List<M_Receiver> receivers;
    /**
     * Starts at DEFAULT_STATE. Both new instances and instances rebuilt from a parcel report 0
     * until setState is called.
     */
    private int state = DEFAULT_STATE;

    private boolean isChecked = false;

    public M_Notification() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order alone
     * moves every later value into the wrong field. Fields not read here (sendType, eventStatus,
     * userId, userPosition, userIcon, receivers and state) stay null after unparcelling, or 0 in
     * the case of state.
     */
    protected M_Notification(Parcel in) {
        notificationid = in.readString();
        title = in.readString();
        content = in.readString();
        time = in.readString();
        action = in.readString();
        type = in.readString();
        img = in.readString();
        inBoxId = in.readString();
        eventId = in.readString();
        contentType = in.readString();
        // The flag travels as one byte, and any non-zero value reads back as true.
        isChecked = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel to rebuild an instance
     * and newArray to allocate arrays of them.
     */
    public static final Creator<M_Notification> CREATOR = new Creator<M_Notification>() {
        @Override
        public M_Notification createFromParcel(Parcel in) {
            return new M_Notification(in);
        }

        @Override
        public M_Notification[] newArray(int size) {
            return new M_Notification[size];
        }
    };

    public String getEventStatus() {
        return eventStatus;
    }

    public List<M_Receiver> getReceivers() {
        return receivers;
    }

    public int getState() {
        return state;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public String getSendType() {
        return sendType;
    }

    public String getUserId() {
        return userId;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setReceivers(List<M_Receiver> receivers) {
        this.receivers = receivers;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    /**
     * Returns an empty string when no time is set, so a view can show the result without a null
     * check. Otherwise formatting is left to DateTimeUtil.friendlyTime3.
     */
    public String dateFormatString() {

        return time != null ? DateTimeUtil.friendlyTime3(time) : "";
    }

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(String notificationid) {
        this.notificationid = notificationid;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field for field, and the flags argument
        // is not used. The boolean is stored as the byte 1 or 0.
        dest.writeString(notificationid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);

        dest.writeString(action);
        dest.writeString(type);
        dest.writeString(img);
        dest.writeString(inBoxId);
        dest.writeString(eventId);
        dest.writeString(contentType);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Static nested holder for the strings userHead and userName. It has no link to an enclosing
     * notification and is not part of its parcel.
     */
    public static class familyInfos {

        private String userHead;
        private String userName;

        public String getUserHead() {
            return userHead;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
