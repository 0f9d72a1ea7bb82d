/*
 * Adapter positions map to data indexes through an offset that getAddCount gives: 1 while the add
 * tile is shown, and 0 after setNoAddIcon(true). Clicks go to one OnItemClickListener with three
 * callbacks, for the tile, a cell body and a cell's check icon. Only the check icon changes
 * selection; a tap on the cell body just reports the item. Setters change only the cells bound
 * afterwards, because the adapter does not notify itself.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.imageloader.ResourceImageLoaderManager;

/**
 * Grid of local images (fileType 1) or videos (fileType 2). Unless hidden, the first cell is the
 * take-photo / record tile. Selection lives in each M_Resource's isSelected.
 */
public class ResourceSelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {
    private static final int TYPE_ADD = 0;
    private static final int TYPE_RESOURCE = 1;

    private final Context mContext;
    private final int mFileType;
    private List<M_Resource> mDataList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * It is false by default, so the add tile is shown.
     */
    private boolean mNoAddIcon;
    @DrawableRes
    private int mImageTakeIconRes = R.drawable.ic_resource_take_photo;
    @DrawableRes
    private int mVideoTakeIconRes = R.drawable.ic_resource_take_video;

    public ResourceSelectAdapter(Context context, List<M_Resource> dataList, int fileType) {
        mContext = context;
        mDataList = dataList;
        mFileType = fileType;
    }

    private int getAddCount() {
        return mNoAddIcon ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list still counts the add tile, so the grid shows only that tile, or nothing when
        // the tile is hidden.
        return (mDataList == null ? 0 : mDataList.size()) + getAddCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getAddCount() ? TYPE_ADD : TYPE_RESOURCE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_resource_select, parent, false);
        // Square cells: the grid gives each of its columns the same width.
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        // Without a GridLayoutManager the span is 1, so each cell is as tall as the parent is
        // wide.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Before the first layout the parent width is 0, and the item layout's own height is kept.
        // For example, a width of 1080 with 4 columns gives cells 270 high.
        if (parent.getMeasuredWidth() > 0) {
            v.getLayoutParams().height = parent.getMeasuredWidth() / spanCount;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivSelect.setVisibility(View.GONE);
            // CENTER shows the icon unscaled in the middle of the square, unlike the cropped
            // thumbnails of data cells.
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER);
            ResourceImageLoaderManager.getImageLoader().loadResource(mContext, holder.ivImage,
                    mFileType == 2 ? mVideoTakeIconRes : mImageTakeIconRes);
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

        // The index is fixed at bind and handed to the listener. With the tile shown, position 3
        // is data index 2.
        final int dataPosition = position - getAddCount();
        final M_Resource data = mDataList.get(dataPosition);
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mFileType == 2) {
            ResourceImageLoaderManager.getImageLoader().loadVideoThumb(holder.ivImage, data.getAvailablePathOrUrl());
        } else {
            ResourceImageLoaderManager.getImageLoader().loadImage(holder.ivImage, data.getAvailablePathOrUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // A tap on the cell body reports the item without changing its selection.
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, dataPosition, data);
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled before the listener is told, so onSelectClick sees the new isSelected.
                selectItem(holder, data, !data.isSelected);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(holder, dataPosition, data);
                }
            }
        });
        // Recycled holders keep the previous row's state, so it is reset from the model.
        holder.ivSelect.setSelected(data.isSelected);
    }

    /**
     * Updates the model flag and the check icon together.
     */
    public void selectItem(ViewHolder holder, M_Resource resource, boolean isSelect) {
        // The flag lives on the M_Resource object itself. The selection therefore survives
        // rebinding and scrolling.
        resource.isSelected = isSelect;
        holder.ivSelect.setSelected(isSelect);
    }

    /**
     * Keeps the given list reference without copying it, then rebinds every cell.
     */
    public void setAndRefresh(List<M_Resource> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setNoAddIcon(boolean noAddIcon) {
        // This takes effect on the next bind. Until notifyDataSetChanged runs, the counts and
        // offsets already bound still assume the old value.
        mNoAddIcon = noAddIcon;
    }

    public void setImageTakeIconRes(@DrawableRes int imageTakeIconRes) {
        // This icon is used only for the tile when fileType is not 2.
        mImageTakeIconRes = imageTakeIconRes;
    }

    public void setVideoTakeIconRes(@DrawableRes int videoTakeIconRes) {
        // This icon is used only for the tile when fileType is 2.
        mVideoTakeIconRes = videoTakeIconRes;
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

    /**
     * onItemClick and onSelectClick receive the data index, not the adapter position, and
     * onAddClick receives only the holder.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, M_Resource item);

        void onSelectClick(ViewHolder holder, int position, M_Resource item);

        void onAddClick(ViewHolder holder);
    }
}
