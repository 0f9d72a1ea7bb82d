/*
 * Serializable bean holding a book name, subject name and current unit id and name, each read and
 * written only through a plain getter and setter.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_Feedback_Book implements Serializable {
    /**
     * All four fields start null and no setter checks its argument, so null or empty values are
     * stored as given.
     */
    private String bookName;
    private String subjectName;
    private String currentUnitId;
    private String currentUnitName;

    public String getBookName() {
        return bookName;
    }

    public String getCurrentUnitId() {
        return currentUnitId;
    }

    public String getCurrentUnitName() {
        return currentUnitName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCurrentUnitId(String currentUnitId) {
        this.currentUnitId = currentUnitId;
    }

    public void setCurrentUnitName(String currentUnitName) {
        this.currentUnitName = currentUnitName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
