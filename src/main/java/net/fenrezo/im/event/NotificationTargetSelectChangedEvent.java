/*
 * Mutable event reporting how many notification targets are selected and whether the change came
 * from search. Both setters return this, so a caller can chain them right after construction.
 */
package net.fenrezo.im.event;

public class NotificationTargetSelectChangedEvent {
    private int mSelectCount;
    private boolean mFromSearch;

    public int getSelectCount() {
        return mSelectCount;
    }

    public boolean isFromSearch() {
        return mFromSearch;
    }

    public NotificationTargetSelectChangedEvent setFromSearch(boolean fromSearch) {
        this.mFromSearch = fromSearch;
        return this;
    }

    public NotificationTargetSelectChangedEvent setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
        return this;
    }
}
