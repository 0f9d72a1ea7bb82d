/*
 * Adapts the item_setting_more layout to a RecyclerView, but it reports zero items, so the list it
 * backs shows no rows.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.xuelets.R;

public class ResouceAdapter extends RecyclerView.Adapter<ResouceAdapter.ResourceViewHolder> {

    private Context mContext;


    public ResouceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A fixed count of 0 means RecyclerView never asks this adapter to create or bind a row.
        return 0;
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int position) {

    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View.inflate(mContext, R.layout.item_setting_more, null);
        return null;
    }

    /**
     * Passes its item view to the base holder and keeps no references to child views.
     */
    public class ResourceViewHolder extends RecyclerView.ViewHolder {

        public ResourceViewHolder(View itemView) {
            super(itemView);

        }
    }
}
