/*
 * Binds a list of ResourceBucket values to rows and reports taps through one OnItemClickListener.
 * The list reference is kept as given and read on each bind, so changes to it appear only after a
 * RecyclerView notify call. A fileType of 2 loads each cover as a video thumbnail, and any other
 * value loads it as an image, both through the shared ResourceImageLoaderManager loader.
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
import net.fenrezo.android.media.resourceselect.imageloader.ResourceImageLoaderManager;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

/**
 * Folder list of the resource picker: each row shows the newest item as cover, the folder name
 * and its item count.
 */
public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ResourceBucket> mBucketList;
    private final int mFileType;
    private OnItemClickListener mOnItemClickListener;

    public BucketAdapter(Context context, List<ResourceBucket> bucketList, int fileType) {
        mContext = context;
        mBucketList = bucketList;
        mFileType = fileType;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return mBucketList == null ? 0 : mBucketList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_resource_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ResourceBucket bucket = mBucketList.get(position);
        holder.tvName.setText(bucket.bucketName);
        // The stored count on the bucket is shown, not the size of resList.
        holder.tvCount.setText(String.valueOf(bucket.count));
        List<M_Resource> resList = bucket.getResList();
        // An empty bucket clears the cover so that a recycled row does not keep the previous
        // folder's image.
        if (resList.isEmpty()) {
            holder.ivCover.setImageDrawable(null);
        } else if (mFileType == 2) {
            // Index 0 is used because ResourceFetcher sorts each bucket newest first.
            ResourceImageLoaderManager.getImageLoader().loadVideoThumb(holder.ivCover, resList.get(0).getAvailablePathOrUrl());
        } else {
            ResourceImageLoaderManager.getImageLoader().loadImage(holder.ivCover, resList.get(0).getAvailablePathOrUrl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so the position is current even if
                    // rows moved after binding. The bucket is the one captured at bind.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), bucket);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_bucket_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_bucket_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_bucket_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ResourceBucket bucket);
    }
}
