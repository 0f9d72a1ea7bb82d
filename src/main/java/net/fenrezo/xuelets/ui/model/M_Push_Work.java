/*
 * Parcelable holder for a work id, a work type and a publishing user id, all strings, so the three
 * values can travel in an Android Parcel between components. Its CREATOR rebuilds instances
 * through the protected Parcel constructor.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Push_Work implements Parcelable {

    private String workId;
    /**
     * The type is kept as text, and no set of valid values is enforced here.
     */
    private String workType;
    private String publishUserId;

    public M_Push_Work() {
    }

    /**
     * Field order here must match writeToParcel exactly: workId, then workType, then
     * publishUserId.
     */
    protected M_Push_Work(Parcel in) {
        workId = in.readString();
        workType = in.readString();
        publishUserId = in.readString();
    }

    public static final Creator<M_Push_Work> CREATOR = new Creator<M_Push_Work>() {
        @Override
        public M_Push_Work createFromParcel(Parcel in) {
            return new M_Push_Work(in);
        }

        @Override
        public M_Push_Work[] newArray(int size) {
            return new M_Push_Work[size];
        }
    };

    public String getWorkId() {
        return workId;
    }

    public String getWorkType() {
        return workType;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Null strings are written and then read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workId);
        dest.writeString(workType);
        dest.writeString(publishUserId);
    }
}
