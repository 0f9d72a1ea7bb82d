/*
 * Callbacks a sticky-header adapter supplies: a header id for each item position, plus creation
 * and binding of the header view holder.
 */
package net.fenrezo.android.ui.widget.recyclerviewdecoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stickyheader adapter 要求的回调
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
