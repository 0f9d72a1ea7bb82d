/*
 * Shows M_Resource items as rows with a thumbnail, a file name and a select icon, and reports
 * clicks to one listener. The selection lives in each resource's isSelected field, and the icon's
 * selected state only mirrors it. Tapping a row reports onItemClick. Tapping the icon first flips
 * the selection, then reports onSelectClick.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;

public class ResourceThirdPartySelectAdapter extends RecyclerView.Adapter<ResourceThirdPartySelectAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<M_Resource> mDataList;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so the caller's edits to it show only after a
     * notify call.
     */
    public ResourceThirdPartySelectAdapter(Context context, List<M_Resource> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Writes the flag to the model and the icon together. onBindViewHolder reads the flag back, so
     * a toggle survives scrolling and recycling.
     */
    protected void selectCheck(ViewHolder viewHolder, final M_Resource resource, boolean isSelect) {
        resource.isSelected = isSelect;
        viewHolder.ivSelect.setSelected(isSelect);
    }

    public void selectItem(ViewHolder viewHolder, M_Resource resource, boolean isSelect) {
        selectCheck(viewHolder, resource, isSelect);
    }

    public void setAndRefresh(List<M_Resource> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final M_Resource data = mDataList.get(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, not bind time, so it follows later
                    // inserts and removals. It can be RecyclerView.NO_POSITION while the row is
                    // being removed.
                    mOnItemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition(), data);
                }
            }
        });

        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the icon's current state: an unselected icon
                // becomes selected, and data.isSelected becomes true.
                selectItem(viewHolder, data, !viewHolder.ivSelect.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(viewHolder, viewHolder.getAdapterPosition(), data);
                }
            }
        });

        viewHolder.tvName.setText(data.getFileName());
        UIUtils.bindYunPanResourceView(viewHolder.ivImage, data);
        // Runs on every bind so a recycled holder does not keep the icon state of the row it
        // showed before.
        selectCheck(viewHolder, data, data.isSelected);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_third_party_select_resource, viewGroup, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public ImageView ivSelect;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            tvName = (TextView) itemView.findViewById(R.id.tv_select_name);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, M_Resource resource);

        void onSelectClick(ViewHolder holder, int position, M_Resource resource);
    }
}
