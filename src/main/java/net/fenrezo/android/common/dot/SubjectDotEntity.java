/*
 * Plain data holder for the subject and book ids that BJDotServiceHelper stores as JSON and reads
 * back for the solution dot.
 */
package net.fenrezo.android.common.dot;

public class SubjectDotEntity {
    public String subjectId;
    public String subjectName;
    public String bookId;

    public SubjectDotEntity() {

    }

    public SubjectDotEntity(String subId, String subName, String bookId) {
        this.subjectId = subId;
        this.subjectName = subName;
        this.bookId = bookId;
    }
}
