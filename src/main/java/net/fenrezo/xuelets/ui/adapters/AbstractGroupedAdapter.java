/*
 * Flattens a map of header-to-items groups into one list for a ListView and records where each
 * header lands. setData rebuilds the list and the header positions together; each row then calls
 * isItemHeader to choose between getHeader and getItem, and uses getReusableView to recycle a row
 * view.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of groups in one ListView: each group's header row followed by its item rows.
 */
public abstract class AbstractGroupedAdapter<H, I> extends BaseAdapter {
    private final Context mContext;
    protected List<Object> items = new ArrayList<>();
    private final Set<Integer> mHeaderPositions = new HashSet<>();

    public AbstractGroupedAdapter(Context context) {
        mContext = context;
    }

    /** Lays the groups out in the map's order, each header before its items. */
    public void setData(Map<H, List<I>> groups) {
        items.clear();
        mHeaderPositions.clear();
        for (Map.Entry<H, List<I>> group : groups.entrySet()) {
            // Recorded before the key is added, so it is the header's own index: groups A=[a1,a2]
            // and B=[b1] give items A,a1,a2,B,b1 with headers at 0 and 3.
            mHeaderPositions.add(items.size());
            items.add(group.getKey());
            // A null item list throws here; an empty list still leaves its header row on its own.
            items.addAll(group.getValue());
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isItemHeader(int position) {
        return mHeaderPositions.contains(position);
    }

    @SuppressWarnings("unchecked")
    public H getHeader(int position) {
        return (H) items.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public I getItem(int position) {
        return (I) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View getReusableView(View convertView, int layoutId) {
        return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layoutId, null);
    }
}
