/*
 * Shows a horizontal or vertical run of images in a RecyclerView, one ImageView per entry, loading
 * each entry's URL through ImageManager. The list lives in a public field that starts null, so the
 * adapter reports no items until setAndRefresh hands it a list and redraws every row.
 */
package net.fenrezo.xuelets.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

/**
 * 商店App详情ImageAdapter
 *
 */

public class MagicStoreAppDetailImageAdapter extends RecyclerView.Adapter<MagicStoreAppDetailImageAdapter.ViewHolder> {

    public List<M_TinyImage> mDataList = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_store_app_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, so mDataList is non-null here.
        M_TinyImage tinyImage = mDataList.get(position);
        ImageManager.bindImage(holder.iv, tinyImage.getUrl());
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Replaces the list reference without copying it and redraws all rows, so later outside
     * changes to the same list show after the next refresh.
     */
    public void setAndRefresh(List<M_TinyImage> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
