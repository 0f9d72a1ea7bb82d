/*
 * The picker hands in the bucket list and the file type. The popup inflates its layout, puts a
 * RecyclerView with an inner adapter over that list, and is opened by showAtLocation(View), which
 * measures the bar around the anchor. An outside tap and a tap on the content background both
 * dismiss it. A row tap dismisses first and then reports that row's bucket to the listener set by
 * setBucketSelectedListener. mFileType chooses between video thumbnails and images for the covers.
 */
package net.fenrezo.commons.resourceselect.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.imageloader.ResourceImageLoaderManager;
import net.fenrezo.commons.resourceselect.model.ResourceBucket;

/**
 * Folder list of the old resource picker, shown above the bottom bar: each row the newest item as
 * cover, the folder name and its count. A tap picks the folder and closes the list.
 */
public class BucketListPopupWindow extends PopupWindow {
    /**
     * Kept as given; the adapter reads it on every count and bind, and a null list shows no rows.
     */
    private final List<ResourceBucket> mBucketList;
    /**
     * A value of 2 loads video thumbnails as covers; any other value loads images.
     */
    private final int mFileType;
    private BucketSelectedListener mBucketSelectedListener;

    public BucketListPopupWindow(Context context, int height, List<ResourceBucket> bucketList, int fileType) {
        // The last argument, true, makes the popup focusable, so it takes key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.bucket_list_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mBucketList = bucketList;
        mFileType = fileType;
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // A tap on the layout around the list, outside any row, also closes the popup.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = getContentView().findViewById(R.id.rv_bucketPopWindow_content);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new BucketAdapter());
    }

    public void setBucketSelectedListener(BucketSelectedListener listener) {
        mBucketSelectedListener = listener;
    }

    /** Opens the list at the bottom of the window, just above the bar that holds the anchor. */
    public void showAtLocation(View anchor) {
        // The anchor's parent is taken as the bar; if the parent isn't a View, the anchor's own
        // height is used.
        View bar = anchor.getParent() instanceof View ? (View) anchor.getParent() : anchor;
        // With BOTTOM gravity the y offset lifts the popup's bottom edge by the bar height. For
        // example, a 48 px bar puts it 48 px above the window's bottom, so it ends on top of the
        // bar.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, bar.getHeight());
    }

    public interface BucketSelectedListener {
        void onBucketSelected(ResourceBucket bucket);
    }

    private class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.Holder> {
        @Override
        public int getItemCount() {
            return mBucketList == null ? 0 : mBucketList.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource_bucket, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ResourceBucket bucket = mBucketList.get(position);
            holder.tvName.setText(bucket.bucketName);
            holder.tvCount.setText(String.valueOf(bucket.count));
            // An empty bucket clears the cover, so a recycled row doesn't keep another folder's
            // picture.
            if (bucket.imageList == null || bucket.imageList.isEmpty()) {
                holder.ivCover.setImageDrawable(null);
            } else if (mFileType == 2) {
                // The first item of the sorted list serves as the cover.
                ResourceImageLoaderManager.getImageLoader().loadVideoThumb(holder.ivCover, bucket.imageList.get(0).sourcePath);
            } else {
                ResourceImageLoaderManager.getImageLoader().loadImage(holder.ivCover, bucket.imageList.get(0).sourcePath);
            }
            // Set on every bind so the listener holds this position's bucket and replaces the one
            // a recycled row had.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the popup closes even when no listener is
                    // set.
                    dismiss();
                    if (mBucketSelectedListener != null) {
                        mBucketSelectedListener.onBucketSelected(bucket);
                    }
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView ivCover;
            final TextView tvName;
            final TextView tvCount;

            Holder(View itemView) {
                super(itemView);
                ivCover = itemView.findViewById(R.id.iv_bucket_cover);
                tvName = itemView.findViewById(R.id.tv_bucket_name);
                tvCount = itemView.findViewById(R.id.tv_bucket_count);
            }
        }
    }
}
