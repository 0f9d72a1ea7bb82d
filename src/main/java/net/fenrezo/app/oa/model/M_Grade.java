/*
 * A grade with its classes, subjects and books, plus a checked flag that toggle() flips. It can be
 * passed as either Parcelable or Serializable. toMClassList returns a filtered copy of the class
 * list. The Parcel constructor and writeToParcel must keep the same field order.
 */
package net.fenrezo.app.oa.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class M_Grade implements Parcelable, Serializable {
    /**
     * The classType value that toMClassList drops when walk classes are not wanted.
     */
    private static final int WALK_CLASS = 1;
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    /**
     * The checked state is carried through both Parcel and Java serialization.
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
     * Always returns a new list, which is empty when CommonUtil.isEmpty(classes), so callers may
     * change it without touching this grade's list. For example, class types [0, 1, 0] give two
     * classes when isContainWalkClass is false, and all three when it is true.
     */
    public List<M_Class> toMClassList(boolean isContainWalkClass) {
        List<M_Class> result = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class mc : classes) {
                if (isContainWalkClass) {
                    result.add(mc);
                } else {
                    if (mc.getClassType() != WALK_CLASS) {
                        result.add(mc);
                    }
                }
            }
        }
        return result;
    }

    public void toggle() {
        this.isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Classes are read through M_Class.CREATOR, matching writeTypedList, while subjects and
        // books are read as plain lists with their class loaders, matching writeList.
        this.classes = in.createTypedArrayList(M_Class.CREATOR);
        this.subjects = new ArrayList<M_Subject>();
        in.readList(this.subjects, M_Subject.class.getClassLoader());
        this.books = new ArrayList<M_Book>();
        in.readList(this.books, M_Book.class.getClassLoader());
        // Any nonzero byte reads back as checked; writeToParcel only ever writes 1 or 0.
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
