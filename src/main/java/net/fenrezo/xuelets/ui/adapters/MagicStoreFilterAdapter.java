/*
 * Renders a filter list that mixes group headings with checkable options, choosing the row kind
 * from each entry's type field (1 means group heading, any other value a checkable option). The
 * selection is stored on the entries themselves: the checkbox listener writes isChecked back to
 * the bound entry, so callers read the choices straight from the list. Tapping anywhere on an
 * option row flips its checkbox, which in turn updates the entry.
 */
package net.fenrezo.xuelets.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicStore_Filter;

/**
 * 魔法商店过滤Adapter
 *
 */
public class MagicStoreFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<M_MagicStore_Filter> mDataList = null;

    public MagicStoreFilterAdapter(List<M_MagicStore_Filter> dataList) {
        mDataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // viewType is the entry's type from getItemViewType, so an entry with type 1 gets the
        // group layout and, for example, type 0 or 2 gets the option layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_store_filter_app_group, parent, false);
            viewHolder = new GroupViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_store_filter_app, parent, false);

            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picks the branch by holder class, which matches the type chosen in onCreateViewHolder.
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            viewHolder.tv.setText(mDataList.get(position).name);
        } else {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final M_MagicStore_Filter item = mDataList.get(position);
            // The listener is replaced before setChecked below: a recycled holder still carries
            // the previous entry's listener, and calling setChecked first would write this row's
            // state into that other entry.
            viewHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.isChecked = isChecked;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only flips the checkbox; the listener above then stores the new state on the
                    // entry.
                    viewHolder.chk.setChecked(!viewHolder.chk.isChecked());
                }
            });
            viewHolder.tv.setText(item.name);
            viewHolder.chk.setChecked(item.isChecked);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).type;
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    public void setAndRefresh(List<M_MagicStore_Filter> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Ignores a null or empty list; otherwise needs mDataList to be non-null and to allow
     * insertion, and position must lie between 0 and the current size.
     */
    public void addAll(List<M_MagicStore_Filter> list, int position) {
        if (list == null || list.size() <= 0) {
            return;
        }
        mDataList.addAll(position, list);
        // Notifies just the inserted range, e.g. inserting 3 entries at position 2 animates rows 2
        // to 4 and shifts the rest down.
        notifyItemRangeInserted(position, list.size());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        CheckBox chk;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.textView);
            chk = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
