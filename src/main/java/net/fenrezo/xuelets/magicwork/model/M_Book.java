/*
 * Book record with grade, semester and subject details and its units, passed between screens as a
 * Parcelable. Several flags are held as strings and exposed as booleans that are true only for
 * "1". Parcelling writes the fifteen string fields in a fixed order that the Parcel constructor
 * reads back; units is not parcelled.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.media.resourceselect.model.M_Unit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class M_Book implements Parcelable {
    private String bookid;
    private String bookname;
    private String canSendSpoken;
    private String gradeNum;
    private String gradename;
    private String isHaveMagicWork;
    private String isHaveSyncClass;
    private String ismain;
    private String lastLessonId;
    private String semesterDesc;
    private String semesterNume;
    private String smallurl;
    private String subjectid;
    private String subjectname;
    private String isSyncClass;

    private List<M_Unit> units;

    public M_Book() {
    }

    public String getBookid() {
        return bookid;
    }

    public String getBookname() {
        return bookname;
    }

    /**
     * "1" gives true; null, "0" or any other string gives false. The same holds for
     * getIsHaveMagicWork, getIsHaveSyncClass and getIsMain.
     */
    public boolean getCanSendSpoken() {
        return "1".equals(canSendSpoken);
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getGradename() {
        return gradename;
    }

    public boolean getIsHaveMagicWork() {
        return "1".equals(isHaveMagicWork);
    }

    public boolean getIsHaveSyncClass() {
        return "1".equals(isHaveSyncClass);
    }

    public boolean getIsMain() {
        return "1".equals(ismain);
    }

    /**
     * Unlike the other flags, this one returns the raw string rather than a boolean.
     */
    public String getIsSyncClass() {
        return isSyncClass;
    }

    public String getLastLessonId() {
        return lastLessonId;
    }

    public String getSemesterDesc() {
        return semesterDesc;
    }

    public String getSemesterNume() {
        return semesterNume;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    /**
     * Null on a book rebuilt from a Parcel, since writeToParcel leaves units out.
     */
    public List<M_Unit> getUnits() {
        return units;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setCanSendSpoken(String canSendSpoken) {
        this.canSendSpoken = canSendSpoken;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }

    public void setIsSyncClass(String isSyncClass) {
        this.isSyncClass = isSyncClass;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public void setLastLessonId(String lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public void setSemesterDesc(String semesterDesc) {
        this.semesterDesc = semesterDesc;
    }

    public void setSemesterNume(String semesterNume) {
        this.semesterNume = semesterNume;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field order, with subjectname and gradename third and
     * fourth; the Parcel constructor reads the same order, so a change must be made in both places
     * or every later field is read into the wrong one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookid);
        dest.writeString(this.bookname);
        dest.writeString(this.subjectname);
        dest.writeString(this.gradename);
        dest.writeString(this.canSendSpoken);
        dest.writeString(this.gradeNum);
        dest.writeString(this.isHaveMagicWork);
        dest.writeString(this.isHaveSyncClass);
        dest.writeString(this.ismain);
        dest.writeString(this.lastLessonId);
        dest.writeString(this.semesterDesc);
        dest.writeString(this.semesterNume);
        dest.writeString(this.smallurl);
        dest.writeString(this.subjectid);
        dest.writeString(this.isSyncClass);
    }

    /**
     * A null Parcel leaves every field null instead of throwing.
     */
    public M_Book(Parcel in) {
        if (in == null) {
            return;
        }
        this.bookid = in.readString();
        this.bookname = in.readString();
        this.subjectname = in.readString();
        this.gradename = in.readString();
        this.canSendSpoken = in.readString();
        this.gradeNum = in.readString();
        this.isHaveMagicWork = in.readString();
        this.isHaveSyncClass = in.readString();
        this.ismain = in.readString();
        this.lastLessonId = in.readString();
        this.semesterDesc = in.readString();
        this.semesterNume = in.readString();
        this.smallurl = in.readString();
        this.subjectid = in.readString();
        this.isSyncClass = in.readString();
    }

    /**
     * The platform uses this creator to rebuild books, for example when M_Grade reads its book
     * list back with readList.
     */
    public static final Parcelable.Creator<M_Book> CREATOR = new Parcelable.Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel source) {
            return new M_Book(source);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };
}
