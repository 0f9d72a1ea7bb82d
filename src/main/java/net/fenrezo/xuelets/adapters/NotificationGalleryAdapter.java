/*
 * Shows a list of M_Resource images in a RecyclerView, loading each resource's small URL into the
 * row's ImageView through ImageLoadManager. onCreateViewHolder inflates the row and stores its
 * image view in the holder. onBindViewHolder loads the image, and if a click listener is already
 * set, it attaches a handler that reports the row view and position.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class NotificationGalleryAdapter extends RecyclerView.Adapter<NotificationGalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<M_Resource> mDatas;
    private Context context;
    /**
     * Binding checks this field, so it must be set before rows are bound for their click handlers
     * to be attached.
     */
    OnItemClickLitener mOnItemClickLitener;

    public NotificationGalleryAdapter(Context context, List<M_Resource> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, with no copy taken.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        M_Resource r = mDatas.get(i);
        ImageLoadManager.getInstance(context).loadImage(holder.mImg, r.getSmallurl());
        if (mOnItemClickLitener != null) {
            // Each bind sets a new listener on the recycled itemView, replacing the one from its
            // previous position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position that was captured when this row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, i);

                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the parent's layout params apply to
        // the row.
        View view = mInflater.inflate(R.layout.item_notification_activity, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_notification_activity);
        return viewHolder;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by onCreateViewHolder rather than by the constructor.
         */
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
