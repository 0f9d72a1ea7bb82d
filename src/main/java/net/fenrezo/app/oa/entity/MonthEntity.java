/*
 * Holds one month number with a mutable flag for whether it is selected.
 */
package net.fenrezo.app.oa.entity;

public class MonthEntity {
    public int month;
    public boolean selected;

    public MonthEntity(int month) {
        this.month = month;
    }
}
