/*
 * Grade with its classes, subjects and books, plus a checked flag for selection lists. toggle and
 * setChecked change the flag, toMClassList gives a separate list of the classes, and the whole
 * object can cross a Parcel, with subjects and books written as generic lists.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class M_Grade implements Parcelable, Serializable {
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    /**
     * Selection state; starts false and is parcelled as a single byte.
     */
    private boolean isChecked = false;

    public M_Grade() {

    }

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

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    /**
     * Returns a new ArrayList holding the same M_Class objects; it is empty, never null, when
     * CommonUtil.isEmpty reports classes empty.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClassList = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class m_class : classes) {
                mClassList.add(m_class);
            }
        }
        return mClassList;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match M_Grade(Parcel). Books go through writeList, so each M_Book
        // writes itself as a Parcelable and keeps its parcelled fields (all but units).
        dest.writeString(this.gradeName);
        dest.writeString(this.gradeId);
        dest.writeTypedList(this.classes);
        dest.writeList(this.subjects);
        dest.writeList(this.books);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected M_Grade(Parcel in) {
        this.gradeName = in.readString();
        this.gradeId = in.readString();
        // createTypedArrayList returns null when null was written, so a null classes list stays
        // null.
        this.classes = in.createTypedArrayList(M_Class.CREATOR);
        // Reading into fresh lists means subjects and books come back as lists, empty when null
        // was written, never null.
        this.subjects = new ArrayList<>();
        in.readList(this.subjects, M_Subject.class.getClassLoader());
        this.books = new ArrayList<>();
        in.readList(this.books, M_Book.class.getClassLoader());
        // Any non-zero byte reads as checked.
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<M_Grade> CREATOR = new Creator<M_Grade>() {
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
