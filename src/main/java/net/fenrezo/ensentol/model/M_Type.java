/*
 * Holds one content unit's codes, name, description, progress and download state, and can be
 * carried in a Parcel. The Parcel constructor reads the fields back in the order writeToParcel
 * writes them.
 */
package net.fenrezo.ensentol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Type implements Parcelable {

    /**
     * Download states compared against isDownload; any other value, such as the default 0, makes
     * both isDownload() and isDownloading() false.
     */
    public static final int STATE_DOWNLOADING = 2;//单元正在下载
    public static final int STATE_SUCCESS = 4;//单元下载完成

    private String ekCode;
    private String ekName;
    private String ekDesc;
    private String ekParentCode;
    private String isNew;
    private String childNum;
    private String percent;
    private String smallUrl;
    private int isDownload;

    public M_Type() {
    }

    /**
     * True only when the state equals STATE_SUCCESS, 4; the downloading state 2 gives false.
     */
    public boolean isDownload() {
        return isDownload == STATE_SUCCESS;
    }

    public boolean isDownloading() {
        return isDownload == STATE_DOWNLOADING;
    }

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

    public int getIsDownload() {
        return isDownload;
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

    public void setIsDownload(int isDownload) {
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
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.ekCode);
        dest.writeString(this.ekName);
        dest.writeString(this.ekDesc);
        dest.writeString(this.ekParentCode);
        dest.writeString(this.childNum);
        dest.writeString(this.percent);
        dest.writeString(this.smallUrl);
        dest.writeString(this.isNew);
        dest.writeInt(this.isDownload);
    }

    /**
     * Used only by CREATOR; a field added to the class needs a matching write and read at the same
     * place in both lists.
     */
    protected M_Type(Parcel in) {
        this.ekCode = in.readString();
        this.ekName = in.readString();
        this.ekDesc = in.readString();
        this.ekParentCode = in.readString();
        this.childNum = in.readString();
        this.percent = in.readString();
        this.smallUrl = in.readString();
        this.isNew = in.readString();
        this.isDownload = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild M_Type objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<M_Type> CREATOR = new Parcelable.Creator<M_Type>() {
        @Override
        public M_Type createFromParcel(Parcel source) {
            return new M_Type(source);
        }

        @Override
        public M_Type[] newArray(int size) {
            return new M_Type[size];
        }
    };
}
