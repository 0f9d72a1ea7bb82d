/*
 * Shows a grid in which position 0 is a fixed capture tile and positions 1 to n show mDataList
 * items 0 to n-1. The count is therefore one more than the list size, even for a null list. Both
 * kinds of cell use one layout, and binding switches the scale type, the icon and the selection
 * marker. Clicks go to one optional listener: the capture tile calls onAddClick and a cell calls
 * onItemClick. A cell's marker toggles the item's isSelected before it calls onSelectClick.
 * setAndRefresh replaces the list and redraws the whole grid.
 */
package net.fenrezo.commons.resourceselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.imageloader.ResourceImageLoaderManager;
import net.fenrezo.commons.resourceselect.model.ResourceItem;

/**
 * Grid of local images (fileType 1) or videos (fileType 2) as ResourceItem; the first cell is the
 * take-photo / record tile. Selection lives in each item's isSelected.
 */
public class ResourceSelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {
    /**
     * View types: 0 for the capture tile, 1 for a resource cell.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_RESOURCE = 1;

    private final Context mContext;
    private final int mFileType;
    private List<ResourceItem> mDataList;
    private OnItemClickListener mOnItemClickListener;

    public ResourceSelectAdapter(Context context, List<ResourceItem> dataList, int fileType) {
        mContext = context;
        mDataList = dataList;
        mFileType = fileType;
    }

    @Override
    public int getItemCount() {
        // The +1 is the capture tile, e.g. 5 items give 6 cells.
        return (mDataList == null ? 0 : mDataList.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_RESOURCE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, so a recycled holder can be bound as either
        // kind; binding resets the marker's visibility and the scale type each time for that
        // reason.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recourse_select_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER);
            // fileType 2 shows the record-video icon; any other value shows the take-photo icon.
            holder.ivImage.setImageResource(mFileType == 2 ? R.drawable.ic_resource_take_video : R.drawable.ic_resource_take_photo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onAddClick(holder);
                    }
                }
            });
            return;
        }
        // Shifted by one past the capture tile, e.g. grid position 3 reads list index 2, and the
        // listener receives this list index.
        final int dataPosition = position - 1;
        final ResourceItem item = mDataList.get(dataPosition);
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Videos load a thumbnail from sourcePath; anything else loads sourcePath as an image.
        if (mFileType == 2) {
            ResourceImageLoaderManager.getImageLoader().loadVideoThumb(holder.ivImage, item.sourcePath);
        } else {
            ResourceImageLoaderManager.getImageLoader().loadImage(holder.ivImage, item.sourcePath);
        }
        // Listeners are attached again on every bind, so a recycled holder reports its current
        // item, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, dataPosition, item);
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the listener is told, so onSelectClick sees the new isSelected.
                selectItem(holder, item, !item.isSelected);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(holder, dataPosition, item);
                }
            }
        });
        // Set on every bind because a recycled marker still shows the previous item's state.
        holder.ivSelect.setSelected(item.isSelected);
    }

    public void selectItem(ViewHolder holder, ResourceItem item, boolean isSelect) {
        // Changes the model and the visible marker together, so the grid shows the new state
        // without a rebind.
        item.isSelected = isSelect;
        holder.ivSelect.setSelected(isSelect);
    }

    public void setAndRefresh(List<ResourceItem> dataList) {
        mDataList = dataList;
        // Rebinds every cell, the capture tile included.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_resource_image);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_resource_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, ResourceItem item);

        void onSelectClick(ViewHolder holder, int position, ResourceItem item);

        void onAddClick(ViewHolder holder);
    }
}
