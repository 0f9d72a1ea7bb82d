/*
 * An immutable event carrying a grade number, a book id and name, and a subject name and id, all
 * strings fixed in the constructor.
 */
package net.fenrezo.android.common.event;

public class ChangeBookEvent {
    public final String gradeNum;
    public final String bookId;
    public final String bookName;
    public final String subjectName;
    public final String subjectId;

    public ChangeBookEvent(String gradeNum, String bookId, String bookName, String subjectName, String subjectId) {
        this.gradeNum = gradeNum;
        this.bookId = bookId;
        this.bookName = bookName;
        this.subjectName = subjectName;
        this.subjectId = subjectId;
    }
}
