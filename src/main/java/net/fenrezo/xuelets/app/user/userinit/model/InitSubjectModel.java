/*
 * Holds one textbook entry for the user-init screens, filled either through the setters or by
 * copying a resource-select M_Book in the second constructor. Of the three flags, only select
 * comes from the book (its isMain); visibilityGrade and updateLoad start false and are set by the
 * screens. inStore has no setter, so it is only filled by the book constructor. Being
 * Serializable, it can be put in an Intent or Bundle.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;

/**
 * A subject's textbook as the user-init screens list it: the book, its subject and grade, and
 * whether it is the selected (main) one.
 */
public class InitSubjectModel implements Serializable {
    private String subjectId;
    private String subjectName;
    private String gradeNum;
    private String gradeName;
    private String bookId;
    private String bookName;
    /**
     * Kept as the book's string; stays null for an entry made with the no-argument constructor.
     */
    private String inStore;
    private boolean select;
    /**
     * Screen state only: never copied from a book and false until set.
     */
    private boolean visibilityGrade;
    private boolean updateLoad;

    public InitSubjectModel() {
    }

    /**
     * Copies field by field with no null check, so a null book throws a NullPointerException.
     */
    public InitSubjectModel(net.fenrezo.android.media.resourceselect.model.M_Book book) {
        subjectId = book.getSubjectid();
        subjectName = book.getSubjectname();
        gradeNum = book.getGradeNum();
        gradeName = book.getGradename();
        bookId = book.getBookid();
        bookName = book.getBookname();
        inStore = book.getInStore();
        // The book's main flag becomes the initial selection.
        select = book.getIsMain();
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getInStore() {
        return inStore;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVisibilityGrade() {
        return visibilityGrade;
    }

    public void setVisibilityGrade(boolean visibilityGrade) {
        this.visibilityGrade = visibilityGrade;
    }

    public boolean isUpdateLoad() {
        return updateLoad;
    }

    public void setUpdateLoad(boolean updateLoad) {
        this.updateLoad = updateLoad;
    }
}
