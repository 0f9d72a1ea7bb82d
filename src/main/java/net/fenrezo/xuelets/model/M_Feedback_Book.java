/*
 * Holds a book's name, its subject and the unit currently reached in it, all as strings with no
 * logic in the accessors.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;

public class M_Feedback_Book implements Serializable {


    /**
     * bookName : string
     * currentUnitId : string
     * currentUnitName : string
     * subjectName : string
     */

    private String bookName;
    /**
     * The current unit is described by both an id and a display name; setting one does not update
     * the other.
     */
    private String currentUnitId;
    private String currentUnitName;
    private String subjectName;

    /**
     * Getters are grouped ahead of setters; each returns its field unchanged, or null if it was
     * never set.
     */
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
