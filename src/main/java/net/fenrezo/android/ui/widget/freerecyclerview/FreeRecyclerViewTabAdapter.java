/*
 * Binds each bean to one table row: the name goes in the fixed cell, and one inflated cell goes in
 * the sideways strip per array entry. Every bound row's scroller is joined to the
 * FreeRecyclerView, so all rows share one sideways offset. A row click reports the row's position
 * to the optional listener.
 */
package net.fenrezo.android.ui.widget.freerecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.ui.R;

/**
 * The rows of a FreeRecyclerView table, one per bean: its name, then one cell per array entry.
 */
public class FreeRecyclerViewTabAdapter extends RecyclerView.Adapter<FreeRecyclerViewTabAdapter.RowHolder> {
    private final List<FreeRecyclerBean> mData;
    private final FreeRecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public FreeRecyclerViewTabAdapter(List<FreeRecyclerBean> data, FreeRecyclerView recyclerView) {
        mData = data;
        mRecyclerView = recyclerView;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_recyclerview_wide_item, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        FreeRecyclerBean bean = mData.get(position);
        holder.name.setText(bean.name);
        // Holders are recycled, so the cells of the previous bean are cleared before new ones are
        // added.
        holder.cells.removeAllViews();
        // A null array leaves the row with its name and no cells.
        if (bean.array != null) {
            for (String cell : bean.array) {
                View cellView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.free_recyclerview_wide_table, holder.cells, false);
                ((TextView) cellView.findViewById(R.id.wide_content)).setText(cell);
                holder.cells.addView(cellView);
            }
        }
        // A recycled row is joined again on every bind; FreeRecyclerView.bindRow keeps its rows in
        // a set and scrolls the joined row to the shared offset.
        mRecyclerView.bindRow(holder.scroll);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // Reports the position as it was when this row was bound.
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final LinearLayout cells;
        final HorizontalScrollView scroll;

        RowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_analyse_main_title);
            cells = itemView.findViewById(R.id.ll_analyse_tab_root);
            scroll = itemView.findViewById(R.id.hsv_analyse_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
