/*
 * Holds one user's id, name, icons, role, team, certification value, time text and a check flag,
 * and can travel inside an Android Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel carries values without names. CREATOR is the
 * entry point Android uses to rebuild instances. A second constructor copies from a
 * ReSearchRegister.WrapperBean, and M_Musers.toMusers maps an instance into manager form.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrezo.space.model.re.ReSearchRegister;

/**
 * A user in member, fans and contact lists. Parcelable, so picked users travel between screens.
 */
public class UserInfo implements Parcelable {

    private String userId;
    private String userName;
    private String userIcon;
    private String smallIcon;
    private String userRole;
    private String userTeam;
    private String isCert;
    private String time;
    private boolean check;

    public UserInfo() {
    }

    /**
     * Copies five values: icon becomes userIcon, dutyName becomes userRole and unit becomes
     * userTeam. smallIcon, isCert and time stay null, and check stays false.
     */
    public UserInfo(ReSearchRegister.WrapperBean bean) {
        userId = bean.getUserId();
        userName = bean.getUserName();
        userIcon = bean.getIcon();
        userRole = bean.getDutyName();
        userTeam = bean.getUnit();
    }

    protected UserInfo(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userIcon = in.readString();
        smallIcon = in.readString();
        userRole = in.readString();
        userTeam = in.readString();
        isCert = in.readString();
        time = in.readString();
        // check travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back as
        // true.
        check = in.readByte() != 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order matches the Parcel constructor field for field. A new field must be written
        // here and read there at the same position, or every later value shifts.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userIcon);
        dest.writeString(smallIcon);
        dest.writeString(userRole);
        dest.writeString(userTeam);
        dest.writeString(isCert);
        dest.writeString(time);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserTeam() {
        return userTeam;
    }

    public void setUserTeam(String userTeam) {
        this.userTeam = userTeam;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
