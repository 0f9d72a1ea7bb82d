/*
 * Models one grade with its classes, subjects and books, plus a checked flag toggled for
 * selection, and can be written to an Android Parcel. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, since a Parcel carries no field names. gradeNum
 * is not parcelled, so it comes back null after a Parcel round trip, while Java serialization
 * keeps it.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * 年级
 */
public class M_Grade implements Parcelable,Serializable {
    private String gradeName;// 年级名称
    private String gradeId;// 年级id
    private List<M_Class> classes;// 年级下的班级
    private List<M_Subject> subjects;// 年级下学科
    private List<M_Book> books;// 年级下教材

    /**
     * Selection flag that toggle flips. It is carried through the Parcel as one byte.
     */
    private boolean isChecked = false;
    private String gradeNum;

    public List<M_Book> getBooks() {
        return books;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    /**
     * Returns a new ArrayList with the same M_Class objects, or an empty list when
     * CommonUtil.isEmpty reports classes empty. Callers can change the returned list without
     * touching this grade's own list.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> result = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class aClass : classes) {
                result.add(aClass);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns only gradeName, so anything that renders this object as text shows the grade
        // name.
        return gradeName;
    }

    public void toggle() {
        this.isChecked = !this.isChecked;
    }

    public M_Grade() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gradeName);
        dest.writeString(this.gradeId);
        // Classes are written as a typed list and rebuilt with M_Class.CREATOR. Subjects and books
        // are written as generic lists and rebuilt through the class loaders passed to readList.
        dest.writeTypedList(this.classes);
        dest.writeList(this.subjects);
        dest.writeList(this.books);
        // Written as 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected M_Grade(Parcel in) {
        this.gradeName = in.readString();
        this.gradeId = in.readString();
        this.classes = in.createTypedArrayList(M_Class.CREATOR);
        // The lists are created here because readList adds into an existing list rather than
        // creating one.
        this.subjects = new ArrayList<M_Subject>();
        in.readList(this.subjects, M_Subject.class.getClassLoader());
        this.books = new ArrayList<M_Book>();
        in.readList(this.books, M_Book.class.getClassLoader());
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<M_Grade> CREATOR = new Parcelable.Creator<M_Grade>() {
        @Override
        public M_Grade createFromParcel(Parcel source) {
            return new M_Grade(source);
        }

        @Override
        public M_Grade[] newArray(int size) {
            return new M_Grade[size];
        }
    };
}
