/*
 * Holds one book's details as String fields, plus its list of units, and passes it between Android
 * components as a Parcelable. writeToParcel writes all sixteen String fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The units
 * list is not written, so a copy rebuilt from a Parcel has null units. Four flags are turned into
 * booleans that are true only for "1", while isSyncClass and inStore are handed back as raw
 * strings.
 */
package net.fenrezo.android.media.resourceselect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Book with its units and feature flags. Only bookid, bookname, subjectname and gradename travel
 * through a Parcel. Every other field, units included, is null after unparceling.
 */
public class M_Book implements Parcelable {

    private String bookid;
    private String bookname;
    private String subjectname;
    private String subjectid;
    private String gradename;
    private String gradeNum;
    private String smallurl;
    private String ismain; //     1表示是
    /**
     * Not part of the Parcel, so a book rebuilt through CREATOR has null units until setUnits is
     * called again.
     */
    private List<M_Unit> units;

    private String isHaveMagicWork;//     1表示包含魔法作业
    private String lastLessonId;
    private String canSendSpoken; //     1表示可以发口语
    private String isHaveSyncClass;//     1表示有同步课堂
    private String semesterDesc;
    private String semesterNume;
    /**
     * Separate from isHaveSyncClass and not turned into a boolean; getIsSyncClass returns the
     * stored string unchanged.
     */
    private String isSyncClass;
    private String inStore; // 1: the book is in the book store

    public M_Book() {
    }

    /**
     * Read order must match writeToParcel exactly, or the values land in the wrong fields. A null
     * parcel leaves every field null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
            // subjectid comes fifth, after gradename rather than next to subjectname, because
            // writeToParcel writes it at that position.
            subjectid = in.readString();
            gradeNum = in.readString();
            smallurl = in.readString();
            ismain = in.readString();
            isHaveMagicWork = in.readString();
            lastLessonId = in.readString();
            canSendSpoken = in.readString();
            isHaveSyncClass = in.readString();
            semesterDesc = in.readString();
            semesterNume = in.readString();
            isSyncClass = in.readString();
            // inStore is read last; a new field has to be appended at the same position here and
            // in writeToParcel.
            inStore = in.readString();
        }
    }

    public String getBookid() {
        return bookid;
    }

    public String getBookname() {
        return bookname;
    }

    /**
     * The boolean getters are true only for the exact string "1". Null, "0" or any other value
     * reads as false.
     */
    public boolean getCanSendSpoken() {
        // For example "1" gives true, while "true", " 1" or null give false, because only an exact
        // string match counts.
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
     * Returned raw, unlike the "1" flags above.
     */
    public String getInStore() {
        return inStore;
    }

    public void setInStore(String inStore) {
        this.inStore = inStore;
    }

    /**
     * Callers must compare this string themselves, unlike getIsHaveSyncClass, which checks for
     * "1".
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
     * Returns the stored list itself, so changes the caller makes show up in this book; it may be
     * null.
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

    /**
     * Keeps the caller's list reference without copying it, and the list is never written to a
     * Parcel.
     */
    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the constructor's reads. units are not parcelled.
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
        // Fifth write, matching the fifth read in the Parcel constructor; moving it here alone
        // would shift every later field by one.
        dest.writeString(subjectid);
        dest.writeString(gradeNum);
        dest.writeString(smallurl);
        dest.writeString(ismain);
        dest.writeString(isHaveMagicWork);
        dest.writeString(lastLessonId);
        dest.writeString(canSendSpoken);
        dest.writeString(isHaveSyncClass);
        dest.writeString(semesterDesc);
        dest.writeString(semesterNume);
        dest.writeString(isSyncClass);
        // Sixteenth and last write, matching the last read in the constructor.
        dest.writeString(inStore);
    }

    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel source) {
            // Hands the parcel to the constructor, which reads the sixteen strings in the order
            // writeToParcel wrote them.
            return new M_Book(source);
        }

        @Override
        public M_Book[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new M_Book[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    /**
     * Shows the book's name, as a book picker's list (an ArrayAdapter) shows its items.
     */
    @Override
    public String toString() {
        // Can return null when bookname was never set or was null in the parcel.
        return bookname;
    }
}
