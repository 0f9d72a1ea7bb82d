/*
 * Shows a list of images on an app detail screen: setAndRefresh swaps in a list, getItemCount
 * sizes the view from it, and each row loads one item's URL into its ImageView.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

public class MagicStoreAppDetailImageAdapter extends RecyclerView.Adapter<MagicStoreAppDetailImageAdapter.ViewHolder> {

    /**
     * Null until setAndRefresh is called; onBindViewHolder reads it directly by position.
     */
    public List<M_TinyImage> mDataList=null;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any list is set.
        return mDataList==null?0:mDataList.size();
    }

    public void setAndRefresh(List<M_TinyImage> dataList){
        // The list is kept by reference and every row is redrawn; later changes to it show only
        // after another notify.
        mDataList=dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        M_TinyImage item=mDataList.get(position);
        ImageManager.bindImage(holder.iv,item.getUrl());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context=parent.getContext();
        View view= LayoutInflater.from(context).inflate(R.layout.item_magic_store_app_detail,parent,false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
