/*
 * Immutable pair of a non-null search key and the recycler view helper that shows results for that
 * search.
 */
package net.fenrezo.im.util.notification;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;

public class SearchParamBundle {
    @NonNull
    public final String key;
    @NonNull
    public final XLRecyclerViewHelper mRecyclerViewHelper;

    public SearchParamBundle(@NonNull String key, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
        this.key = key;
        mRecyclerViewHelper = recyclerViewHelper;
    }
}
