/*
 * Wraps an inner adapter so that the added header views take the first positions and the inner
 * rows follow, shifted by the header count. Each header gets its own view type and its own
 * FrameLayout holder. On bind, the header view is moved into that frame, and its sideways
 * scroller, if any, is joined to the FreeRecyclerView. A full change of the inner adapter
 * refreshes this adapter too.
 */
package net.fenrezo.android.ui.widget.freerecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.R;

/**
 * Puts header rows (e.g. the table's title row) above the rows of another adapter.
 */
public class FreeRecyclerViewHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are Integer.MIN_VALUE plus the header index, so each header has a distinct type
     * below the values the inner adapter is expected to use.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private final FreeRecyclerView mRecyclerView;
    private final RecyclerView.Adapter<VH> mInner;
    private final List<View> mHeaders = new ArrayList<>();

    public FreeRecyclerViewHeaderAdapter(FreeRecyclerView recyclerView, RecyclerView.Adapter<VH> inner) {
        mRecyclerView = recyclerView;
        mInner = inner;
        // Only onChanged is forwarded, as a full refresh of this adapter.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    public View getHeaderView(int index) {
        return mHeaders.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 headers, position 1 has type MIN_VALUE + 1, and position 5 asks the
        // inner adapter about its position 3.
        return position < mHeaders.size() ? TYPE_HEADER + position : mInner.getItemViewType(position - mHeaders.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types from MIN_VALUE up to the header count are headers; every other type is created by
        // the inner adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            View header = mHeaders.get(position);
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent, so a header still held by an older frame is removed
            // from it before it is added to this frame.
            if (header.getParent() != frame) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.removeAllViews();
                frame.addView(header);
            }
            // A header containing the table's sideways scroller is joined to the rows, so it
            // scrolls sideways with them.
            HorizontalScrollView scroll = header.findViewById(R.id.hsv_analyse_content);
            if (scroll != null) {
                mRecyclerView.bindRow(scroll);
            }
            return;
        }
        // Inner holders are cast back to VH, and positions are shifted past the headers.
        mInner.onBindViewHolder((VH) holder, position - mHeaders.size());
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInner.getItemCount();
    }
}
