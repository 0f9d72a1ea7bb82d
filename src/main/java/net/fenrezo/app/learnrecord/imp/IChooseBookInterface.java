/*
 * Lets a view report a chosen book or unit and ask whether a book is selected.
 */
package net.fenrezo.app.learnrecord.imp;

public interface IChooseBookInterface {
    void chooseBook(String subjectId, String subjectName, String unitId, String unitName);

    boolean isBookSelect(String bookId);
}
