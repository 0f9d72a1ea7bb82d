package net.fenrezo.im.util.helper;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;

/**
 * Joins a contact list with its letter drag bar; the bar shows the bar text of the adapter.
 */
public class FastScrollerHelper {
    public FastScrollerHelper(Context context) {
    }

    public void init(RecyclerView recyclerView, RecyclerViewFastScroller scroller, RecyclerViewFastScroller.ScrollBarTextGetter adapter) {
        scroller.setRecyclerView(recyclerView, adapter);
    }
}
