package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

/**
 * Paging fields of a list reply: page is the current page, total the page count, records the row count.
 */
public class PageBaseDTO implements Serializable {

    private int page;
    private int total;
    private int records;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }
}
