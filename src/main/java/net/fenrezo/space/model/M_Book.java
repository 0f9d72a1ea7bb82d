/*
 * Parcelable textbook record with its ids, names, grade, semester, cover URL and units. Several
 * string flags use "1" for true, and the boolean getters turn them into booleans. CREATOR and the
 * Parcel constructor rebuild a book from the fields that writeToParcel writes.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class M_Book implements Parcelable {
    private String bookid;
    private String bookname;
    /**
     * Raw string; getCanSendSpoken returns true only for exactly "1".
     */
    private String canSendSpoken;// 0表示false,1表示true
    private String gradeNum;
    private String gradename;
    private String isHaveMagicWork;// 0表示false,1表示true
    private String isHaveSyncClass;// 0表示false,1表示true
    private String isSyncClass;
    private String ismain;
    private String lastLessonId;
    private String semesterDesc;
    private String semesterNume;
    private String smallurl;
    private String subjectid;
    private String subjectname;
    private List<M_Unit> units;


    /**
     * Unmarshals through the Parcel constructor, so it restores the same fields that writeToParcel
     * wrote.
     */
    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel in) {
            return new M_Book(in);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };

    public String getBookid() {
        return bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public boolean getCanSendSpoken() {
        // Any value other than "1", including null, "0" or "true", gives false; the same rule
        // holds for the other boolean getters.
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

    /**
     * Unlike the other flags, this one is returned as the raw string.
     */
    public String getIsSyncClass() {
        return isSyncClass;
    }

    public boolean getIsMain() {
        return "1".equals(ismain);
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

    public M_Book() {
    }

    /**
     * Writes every field but units, which come back null after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's reads.
        dest.writeString(this.bookid);
        dest.writeString(this.bookname);
        // The subject name comes third here rather than in declaration order; what matters is that
        // the constructor reads it in the same position.
        dest.writeString(this.subjectname);
        dest.writeString(this.gradename);
        dest.writeString(this.canSendSpoken);
        dest.writeString(this.gradeNum);
        dest.writeString(this.isHaveMagicWork);
        dest.writeString(this.isHaveSyncClass);
        dest.writeString(this.isSyncClass);
        dest.writeString(this.ismain);
        dest.writeString(this.lastLessonId);
        dest.writeString(this.semesterDesc);
        dest.writeString(this.semesterNume);
        dest.writeString(this.smallurl);
        dest.writeString(this.subjectid);
    }

    public M_Book(Parcel in) {
        // With a null parcel, every field stays null.
        if (in != null) {
            this.bookid = in.readString();
            this.bookname = in.readString();
            this.subjectname = in.readString();
            this.gradename = in.readString();
            this.canSendSpoken = in.readString();
            this.gradeNum = in.readString();
            this.isHaveMagicWork = in.readString();
            this.isHaveSyncClass = in.readString();
            this.isSyncClass = in.readString();
            this.ismain = in.readString();
            this.lastLessonId = in.readString();
            this.semesterDesc = in.readString();
            this.semesterNume = in.readString();
            this.smallurl = in.readString();
            this.subjectid = in.readString();
        }
    }
}
