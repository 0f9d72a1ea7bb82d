/*
 * Serializable book id and name with a selection flag.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_BookModel implements Serializable {
    public String bookId;
    public String bookName;
    public boolean customIsSelected;//自定义，初始化为未选中

    public M_BookModel() {
    }

    /**
     * Leaves customIsSelected at false, so books built this way start unselected.
     */
    public M_BookModel(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public M_BookModel(String bookId, String bookName, boolean customIsSelected) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.customIsSelected = customIsSelected;
    }
}
