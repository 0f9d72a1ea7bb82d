/*
 * RecyclerView adapter that lists M_Resource items in the image item layout and reuses
 * ResourceSelectAdapter's ViewHolder. Each bind attaches two listeners: a row click that only
 * forwards to the listener, and a select-icon click that toggles selection and then forwards.
 * Selection lives in each item's isSelected field, so rebinding a row restores its icon state.
 * setAndRefresh swaps the whole list and redraws every row.
 */
package net.fenrezo.commons.resourceselect.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.UIUtils;

public class ResourceThirdPartySelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    private List<M_Resource> mDataList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ResourceThirdPartySelectAdapter(Context context, List<M_Resource> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(final ResourceSelectAdapter.ViewHolder viewHolder, int position) {
        final M_Resource item = mDataList.get(position);
        //照片选项点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, not captured at bind, so it stays
                    // correct after rows shift.
                    mOnItemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition(), item);
                }
            }
        });

        //图标点击
        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the icon's current state, e.g. a selected icon
                // yields false. The listener runs after this, so it sees the updated flag.
                selectItem(viewHolder, item, !viewHolder.ivSelect.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(viewHolder, viewHolder.getAdapterPosition(), item);
                }
            }
        });

        UIUtils.bindResourceView(viewHolder.ivImage, item, false);

        // Reapplies the item's stored flag so a recycled holder does not keep the previous row's
        // icon state.
        selectCheck(viewHolder, item, item.isSelected);
    }

    @Override
    public ResourceSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recourse_select_image, parent, false);
        return new ResourceSelectAdapter.ViewHolder(itemView);
    }

    protected void selectCheck(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource item, boolean selected) {
        // The model is written before the view, so both always match.
        item.isSelected = selected;
        viewHolder.ivSelect.setSelected(item.isSelected);
    }

    public void selectItem(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource item, boolean isSelectLevel) {
        selectCheck(viewHolder, item, isSelectLevel);
    }

    /**
     * The given list is held by reference, and all rows are rebound.
     */
    public void setAndRefresh(List<M_Resource> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, M_Resource item);

        void onSelectClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, M_Resource item);
    }

}
