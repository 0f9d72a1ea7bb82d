/*
 * Holds one textbook's details and carries them between Android components as a Parcelable. All
 * parcelled fields are Strings, written and read in a fixed order that differs from the
 * declaration order. Several flag fields are stored as strings and exposed as booleans that are
 * true only for "1".
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class M_Book implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor. newArray supplies typed arrays, as
     * Parcelable requires.
     */
    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel source) {
            return new M_Book(source);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };
    private String bookid;
    private String bookname;
    private String subjectid;
    private String subjectname;
    private String gradeNum;
    private String gradename;
    private String semesterNume;
    private String semesterDesc;
    private String smallurl;
    private String isSyncClass;
    private String ismain;
    private String isHaveMagicWork;
    private String isHaveSyncClass;//是否开通了同步课堂
    private String canSendSpoken;//是否有口语测
    private String lastLessonId;
    private String inStore;//该教材是否在书城上
    /**
     * Not written to the parcel, so a book rebuilt from a parcel has null units.
     */
    private List<M_Unit> units;

    /**
     * Leaves every field null until the setters fill them.
     */
    public M_Book() {

    }

    /**
     * Reads 16 strings in exactly the order writeToParcel writes them. subjectname and gradename
     * come before subjectid and gradeNum here. A null parcel leaves every field null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
            subjectid = in.readString();
            gradeNum = in.readString();
            semesterNume = in.readString();
            semesterDesc = in.readString();
            smallurl = in.readString();
            isSyncClass = in.readString();
            ismain = in.readString();
            isHaveMagicWork = in.readString();
            isHaveSyncClass = in.readString();
            canSendSpoken = in.readString();
            lastLessonId = in.readString();
            inStore = in.readString();
        }
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read back at the same position in the Parcel constructor;
        // otherwise every field read after it gets the wrong value.
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
        dest.writeString(subjectid);
        dest.writeString(gradeNum);
        dest.writeString(semesterNume);
        dest.writeString(semesterDesc);
        dest.writeString(smallurl);
        dest.writeString(isSyncClass);
        dest.writeString(ismain);
        dest.writeString(isHaveMagicWork);
        dest.writeString(isHaveSyncClass);
        dest.writeString(canSendSpoken);
        dest.writeString(lastLessonId);
        dest.writeString(inStore);
    }

    /**
     * ismain has no String getter; getIsMain reads it only as a flag.
     */
    public void setIsmain(String value) {
        this.ismain = value;
    }

    public String getBookid() {
        return this.bookid;
    }

    public void setBookid(String value) {
        this.bookid = value;
    }

    public String getBookname() {
        return this.bookname;
    }

    public void setBookname(String value) {
        this.bookname = value;
    }

    public String getSubjectid() {
        return this.subjectid;
    }

    public void setSubjectid(String value) {
        this.subjectid = value;
    }

    public String getSubjectname() {
        return this.subjectname;
    }

    public void setSubjectname(String value) {
        this.subjectname = value;
    }

    public String getGradeNum() {
        return this.gradeNum;
    }

    public void setGradeNum(String value) {
        this.gradeNum = value;
    }

    public String getGradename() {
        return this.gradename;
    }

    public void setGradename(String value) {
        this.gradename = value;
    }

    public String getSemesterNume() {
        return this.semesterNume;
    }

    public void setSemesterNume(String value) {
        this.semesterNume = value;
    }

    public String getSemesterDesc() {
        return this.semesterDesc;
    }

    public void setSemesterDesc(String value) {
        this.semesterDesc = value;
    }

    public String getSmallurl() {
        return this.smallurl;
    }

    public void setSmallurl(String value) {
        this.smallurl = value;
    }

    /**
     * Returned as the raw string, unlike isHaveSyncClass, which is exposed as a boolean.
     */
    public String getIsSyncClass() {
        return isSyncClass;
    }

    public void setIsSyncClass(String isSyncClass) {
        this.isSyncClass = isSyncClass;
    }

    /**
     * True only when the field equals "1" exactly. null, "0", "true" or "1 " all give false.
     */
    public boolean getIsMain() {
        return "1".equals(this.ismain);
    }

    public boolean getIsHaveMagicWork() {
        return "1".equals(isHaveMagicWork);
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public boolean getIsHaveSyncClass() {
        return "1".equals(isHaveSyncClass);
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }

    public boolean getCanSendSpoken() {
        return "1".equals(canSendSpoken);
    }

    /**
     * Stores the raw string; getCanSendSpoken turns it into a flag on every read.
     */
    public void setCanSendSpoken(String canSendSpoken) {
        this.canSendSpoken = canSendSpoken;
    }

    public String getLastLessonId() {
        return lastLessonId;
    }

    public void setLastLessonId(String lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public List<M_Unit> getUnits() {
        return this.units;
    }

    public void setUnits(List<M_Unit> value) {
        this.units = value;
    }

    /**
     * Kept as the raw string, with no "1" check as the flag getters have.
     */
    public String getInStore() {
        return inStore;
    }

    public void setInStore(String inStore) {
        this.inStore = inStore;
    }
}
