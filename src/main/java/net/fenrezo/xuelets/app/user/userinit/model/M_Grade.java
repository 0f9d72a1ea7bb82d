/*
 * A grade with its classes, subjects and books, plus a checked flag toggled by the UI. It can move
 * between Android components as a Parcelable or be stored as a Serializable. writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order: name, id, classes as a
 * typed list, subjects and books as generic lists, and checked as a byte. Adding a field means
 * changing both ends together.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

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
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;

    private boolean isChecked;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<M_Book> getBooks() {
        return books;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    @SuppressWarnings("unused")
    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    @SuppressWarnings("unused")
    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    @SuppressWarnings("unused")
    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @SuppressWarnings("unused")
    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    @SuppressWarnings("unused")
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Flips the checked state, so calling it twice restores the original value.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Returns a new list with the same class objects, empty when classes is null or empty, so
     * callers can add to it without changing this grade.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class aClass : classes) {
                list.add(aClass);
            }
        }
        return list;
    }
   /**
    * Classes go through M_Class's typed form, while subjects and books use writeList, which
    * records each element's type; the read side must mirror both choices.
    */
   @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gradeName);
        dest.writeString(this.gradeId);
        dest.writeTypedList(this.classes);
        dest.writeList(this.subjects);
        dest.writeList(this.books);
        // Parcel has no boolean writer, so the flag travels as 1 or 0.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public M_Grade() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Subjects and books are created as new
     * lists before being filled, using their own class loaders to resolve element types.
     */
    protected M_Grade(Parcel in) {
        this.gradeName = in.readString();
        this.gradeId = in.readString();
        this.classes = in.createTypedArrayList(M_Class.CREATOR);
        this.subjects = new ArrayList<M_Subject>();
        in.readList(this.subjects, M_Subject.class.getClassLoader());
        this.books = new ArrayList<M_Book>();
        in.readList(this.books, M_Book.class.getClassLoader());
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Factory that Android requires to rebuild M_Grade instances and arrays from a Parcel.
     */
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

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
