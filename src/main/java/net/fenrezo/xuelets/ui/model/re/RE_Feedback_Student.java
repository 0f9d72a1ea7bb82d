/*
 * Feedback response for one class. It holds the M_Feedback_Book, the class id and name, an end
 * time and the list of M_Feedback_Student entries. Each value is private behind a getter and
 * setter pair, and lists are stored and returned as given.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Feedback_Book;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class RE_Feedback_Student extends RE_Result {

    private M_Feedback_Book book;
    private String classId;
    private String className;
    /**
     * Held as a String rather than a long, unlike the time fields in the other responses, so
     * callers format or parse it themselves.
     */
    private String endTime;
    private List<M_Feedback_Student> students;

    public M_Feedback_Book getBook() {
        return book;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<M_Feedback_Student> getStudents() {
        return students;
    }

    public void setBook(M_Feedback_Book book) {
        this.book = book;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStudents(List<M_Feedback_Student> students) {
        this.students = students;
    }
}
