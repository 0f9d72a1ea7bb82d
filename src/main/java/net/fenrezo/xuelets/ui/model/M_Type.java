/*
 * Carries one type entry, made up of ek codes, names, a description, a parent code, a child count,
 * a percent, a URL and two flags, and moves it between components as a Parcelable. writeToParcel
 * and the Parcel constructor form a pair that CREATOR uses to rebuild instances. isNew stays a
 * string while isDownload is a real boolean carried as one byte.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable type entry. isDownload is written and read by the parcel code after the strings.
 */
public class M_Type implements Parcelable {
    /**
     * Declared first but written and read fifth; only the order of the parcel calls matters.
     */
    private String childNum;

    private String ekCode;
    private String ekDesc;
    private String ekName;
    private String ekParentCode;
    /**
     * False in a new instance until setIsDownload changes it.
     */
    private boolean isDownload;
    private String percent;
    private String smallUrl;
    /**
     * Kept as a string rather than a boolean, so callers compare its text.
     */
    private String isNew;

    public M_Type() {
    }


    /**
     * Read order must match writeToParcel exactly: ekCode, ekName, ekDesc, ekParentCode, childNum,
     * percent, smallUrl, isNew, isDownload. This call order counts, not the order the fields are
     * declared in. Any mismatch shifts values into the wrong fields.
     */
    protected M_Type(Parcel in) {
        ekCode = in.readString();
        ekName = in.readString();
        ekDesc = in.readString();
        ekParentCode = in.readString();
        childNum = in.readString();
        percent = in.readString();
        smallUrl = in.readString();
        isNew = in.readString();
        // Any non-zero byte reads as true, matching the 1 writeToParcel writes for true.
        isDownload = in.readByte() != 0;
    }

    /**
     * The Parcelable framework finds this static field to rebuild M_Type objects; newArray only
     * allocates a null-filled array.
     */
    public static final Creator<M_Type> CREATOR = new Creator<M_Type>() {
        @Override
        public M_Type createFromParcel(Parcel in) {
            return new M_Type(in);
        }

        @Override
        public M_Type[] newArray(int size) {
            return new M_Type[size];
        }
    };

    public String getChildNum() {
        return childNum;
    }

    public String getEkCode() {
        return ekCode;
    }

    public String getEkDesc() {
        return ekDesc;
    }

    public String getEkName() {
        return ekName;
    }

    public String getEkParentCode() {
        return ekParentCode;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getPercent() {
        return percent;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public void setEkDesc(String ekDesc) {
        this.ekDesc = ekDesc;
    }

    public void setEkName(String ekName) {
        this.ekName = ekName;
    }

    public void setEkParentCode(String ekParentCode) {
        this.ekParentCode = ekParentCode;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ekCode);
        dest.writeString(ekName);
        dest.writeString(ekDesc);
        dest.writeString(ekParentCode);
        dest.writeString(childNum);
        dest.writeString(percent);
        dest.writeString(smallUrl);
        dest.writeString(isNew);
        dest.writeByte((byte) (isDownload ? 1 : 0));
    }
}
