package net.fenrezo.android.common.model;

/**
 * Base of list models that can stand as the list's "no data" placeholder item.
 */
public class M_EmptyHolderFeature {

    private boolean isDataEmpty;

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public void setIsDataEmpty(boolean isDataEmpty) {
        this.isDataEmpty = isDataEmpty;
    }
}
