/*
 * Describes one grade, with its id, name, classes, subjects and books plus a checked flag, and
 * crosses Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order: gradeName before gradeId, then classes, courses,
 * books and the flag. A change on one side alone shifts every later read.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.common.model.M_Subject;

import net.fenrezo.android.media.resourceselect.model.M_Book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class M_Grade implements Parcelable {
    private String gradeId;
    private String gradeName;
    private List<M_Class> classes;
    private List<M_Subject> courses;
    private List<M_Book> books;
    private boolean isChecked = false;

    public M_Grade() {
    }

    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        // Pairs with writeTypedList and builds each M_Class through its CREATOR; a null classes
        // list comes back null.
        classes = in.createTypedArrayList(M_Class.CREATOR);
        // readList fills a list it is given, so one is made first. A null courses list therefore
        // comes back empty, not null, and the class loader lets Parcel build the M_Subject
        // elements.
        courses = new ArrayList<>();
        in.readList(courses, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        isChecked = in.readByte() != 0;
    }

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public List<M_Subject> getCourses() {
        return courses;
    }

    public String getGradeName() {
        return gradeName;
    }


    public void toggle() {
        isChecked = !isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setCourses(List<M_Subject> courses) {
        this.courses = courses;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeTypedList(classes);
        // writeList tags each element with its type, so M_Subject and M_Book items must be types
        // Parcel.writeValue accepts, such as Parcelable or Serializable, or writing throws.
        dest.writeList(courses);
        dest.writeList(books);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public static final Creator<M_Grade> CREATOR = new Creator<M_Grade>() {
        @Override
        public M_Grade createFromParcel(Parcel in) {
            return new M_Grade(in);
        }

        @Override
        public M_Grade[] newArray(int size) {
            return new M_Grade[size];
        }
    };
}
