/*
 * Abstract base for a grid of chosen M_Resource items, with subclasses supplying getView. It holds
 * the items up to a maximum count and reports one extra cell while that maximum has not been
 * reached. It also keeps a delete listener that callers register and subclasses can call. The add
 * and remove methods only change the list and do not notify observers.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;

public abstract class MediaGridViewAdapter extends BaseAdapter {

    protected List<M_Resource> mResources;
    /**
     * The default 9 is replaced by the value passed to the constructor.
     */
    private int maxCount = 9;
    protected OnDeleteCheckListener onDeleteCheckListener;

    public MediaGridViewAdapter(int max, Context context) {
        mResources = new ArrayList<>();
        maxCount = max;
    }

    public void add(List<M_Resource> resources) {
        mResources.addAll(resources);
    }

    public void add(M_Resource resource) {
        mResources.add(resource);
    }

    public void addList(List<M_Resource> resources) {
        mResources.addAll(resources);
    }

    /**
     * One extra cell is shown while the limit has not been reached.
     */
    public int getCount() {
        // With a maximum of 9, 3 items give 4 cells, and 9 or more items give exactly the item
        // count.
        if (mResources.size() >= maxCount) {
            return mResources.size();
        } else {
            return mResources.size() + 1;
        }
    }

    public Object getItem(int paramInt) {
        return mResources.get(paramInt);
    }

    public long getItemId(int paramInt) {
        // Each item's id is its position.
        return paramInt;
    }


    public int getResultCount() {
        return mResources != null ? mResources.size() : 0;
    }

    /**
     * Returns the live list, so changes made by a caller alter what the grid shows.
     */
    public List<M_Resource> getmResources() {
        return mResources;
    }


    public void remove(int position) {
        mResources.remove(position);
    }


    public void setOnDeleteCheckListener(OnDeleteCheckListener onDeleteCheckListener) {
        this.onDeleteCheckListener = onDeleteCheckListener;
    }

    public interface OnDeleteCheckListener {

        void onDeleteCheck(int paramInt);
    }
}
