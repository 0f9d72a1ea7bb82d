package net.fenrezo.im.util.notification;

import androidx.annotation.j0;

import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;

/**
 * Immutable pairing of a search key with its XLRecyclerViewHelper, both final.
 */
public class SearchParamBundle {
    @j0
    public final String key;
    @j0
    public final XLRecyclerViewHelper mRecyclerViewHelper;

    public SearchParamBundle(@j0 String key, @j0 XLRecyclerViewHelper recyclerViewHelper) {
        this.key = key;
        mRecyclerViewHelper = recyclerViewHelper;
    }
}
