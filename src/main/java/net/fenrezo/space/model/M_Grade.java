/*
 * Models a grade in the circle picker, holding its classes, subjects and books plus a checked flag
 * used for selection. toMClassList filters the classes, optionally dropping those whose type
 * equals WALK_CLASS, and toggle flips the flag. The class is both Serializable and Parcelable.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order, and
 * CREATOR is what Android uses to rebuild instances.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 选择圈子 - 学段
 */

public class M_Grade implements Parcelable, Serializable {

    /**
     * This is the class type value that toMClassList excludes when isAll is false.
     */
    private static final int WALK_CLASS = 1;

    private String gradeName;

    private String gradeId;

    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;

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
     * Always returns a new, non-null list, even when there are no classes. With isAll false,
     * classes of types 0, 1 and 2 yield only types 0 and 2. The elements are shared with this
     * grade, not copied.
     */
    public List<M_Class> toMClassList(boolean isAll) {
        List<M_Class> result = new ArrayList<>();
        if (CommonUtil.isEmpty(classes)) {
            return result;
        }
        for (M_Class mc : classes) {
            if (isAll) {
                result.add(mc);
            } else {
                if (mc.getClassType() != WALK_CLASS) {
                    result.add(mc);
                }
            }
        }
        return result;
    }

    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gradeName);
        dest.writeString(this.gradeId);
        // Keep this order in step with the constructor below; classes use the typed form and are
        // read back with M_Class.CREATOR.
        dest.writeTypedList(this.classes);
        dest.writeList(this.subjects);
        dest.writeList(this.books);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected M_Grade(Parcel in) {
        this.gradeName = in.readString();
        this.gradeId = in.readString();
        this.classes = in.createTypedArrayList(M_Class.CREATOR);
        // Subjects and books are read into fresh lists, so a null list written by writeList comes
        // back empty. A null classes list comes back as null from createTypedArrayList.
        this.subjects = new ArrayList<M_Subject>();
        in.readList(this.subjects, M_Subject.class.getClassLoader());
        this.books = new ArrayList<M_Book>();
        in.readList(this.books, M_Book.class.getClassLoader());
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
