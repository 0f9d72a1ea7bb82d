/*
 * Abstract base for a grid of selected media resources that has room for one extra trailing cell.
 * It keeps the resource list and an optional delete listener for subclasses, which supply getView.
 * The add and remove methods change only the list, so callers must call notifyDataSetChanged
 * afterwards.
 */
package net.fenrezo.xuelets.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;

public abstract class MediaGridViewAdapter extends BaseAdapter {
    protected List<M_Resource> mResources = new ArrayList<M_Resource>();
    protected OnDeleteCheckListener onDeleteCheckListener;
    /**
     * The default of 9 is always overwritten by the constructor's argument.
     */
    private int maxCount = 9;

    public MediaGridViewAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnDeleteCheckListener(OnDeleteCheckListener onDeleteCheckListener) {
        this.onDeleteCheckListener = onDeleteCheckListener;
    }

    /**
     * Appends the resources in order and does not check them against maxCount.
     */
    public void add(List<M_Resource> resources) {
        for (M_Resource bean : resources) {
            mResources.add(bean);
        }
    }

    public void add(M_Resource resource) {
        mResources.add(resource);
    }

    public void remove(int position) {
        mResources.remove(position);
    }


    @Override
    public int getCount() {
        // Reports one more cell than there are resources until the count reaches maxCount. With
        // maxCount 9, three resources give 4 cells and nine give exactly 9.
        return mResources.size() >= maxCount ? mResources.size() : mResources.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below the resource count. The extra trailing cell has no
        // resource, so subclasses must not call this for it.
        return mResources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subclasses call this with the position of the cell whose delete control was used.
     */
    public interface OnDeleteCheckListener {
        void onDeleteCheck(int position);
    }
}
