/*
 * Represents a grade with its id and name, its classes, courses and books, and a selection flag,
 * and passes between Android components as a Parcelable. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR
 * rebuilds instances through M_GradeCreator.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.android.common.model.M_Class;

import net.fenrezo.android.common.model.M_Subject;

import net.fenrezo.android.media.resourceselect.model.M_Book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class M_Grade implements Parcelable {
    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<M_Grade> CREATOR = new M_GradeCreator();
    private String gradeId;
    private String gradeName;
    //非模型字段
    private boolean isChecked = false;
    private List<M_Class> classes;
    private List<M_Subject> courses;
    private List<M_Book> books;

    public M_Grade() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, id, classes, courses, books, flag.
     * Changing one side without the other shifts every later read.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        classes = in.createTypedArrayList(M_Class.CREATOR);
        // The constructor creates courses and books as new lists here, so after unparceling both
        // are non-null even when empty.
        courses = new ArrayList<>();
        in.readList(courses, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        // The flag travels as one byte, and any nonzero value reads back as true.
        isChecked = in.readByte() != 0;
    }

    public List<M_Book> getBooks() {
        return books;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public List<M_Subject> getCourses() {
        return courses;
    }


    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setCourses(List<M_Subject> courses) {
        this.courses = courses;
    }

    /**
     * Flips the selection flag: false becomes true, and a second call restores false.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeTypedList(classes);
        dest.writeList(courses);
        dest.writeList(books);
        // Written as 1 or 0 to match the byte test in the constructor.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
