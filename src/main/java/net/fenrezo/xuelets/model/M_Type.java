/*
 * Moves one record of eight strings and one boolean between Android components through a Parcel.
 * writeToParcel writes the strings in a fixed sequence and then the flag as one byte. CREATOR, an
 * M_TypeCreator, rebuilds the object by calling the protected Parcel constructor, which reads that
 * same sequence back. Outside that round trip the object is plain mutable state set through
 * setters, with no checks, so any string may be null.
 */
package net.fenrezo.xuelets.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable list entry. The eight String fields and isDownload travel through a Parcel.
 */
public class M_Type implements Parcelable{
    private String ekCode;
    private String ekDesc;
    private String ekName;
    private String ekParentCode;
    private String childNum;
    private String percent;
    private String smallUrl;
    private String isNew;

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

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    /**
     * 是否已经下载过
     */
    private boolean isDownload;

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling. The work is handed to
     * M_TypeCreator, which sits in the same package and can therefore reach the protected Parcel
     * constructor.
     */
    public static final Creator<M_Type> CREATOR = new M_TypeCreator();

    /**
     * Leaves every string null and isDownload false. Those nulls still survive a round trip,
     * because writeString accepts null and readString returns it.
     */
    public M_Type() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, which is not declaration order: ekName
     * comes before ekDesc. Changing one side without the other shifts every later field.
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
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0, so a flag of true
        // comes back as true.
        isDownload = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and one byte are written, with no file descriptors in the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor: eight strings, nulls included,
        // then isDownload.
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
