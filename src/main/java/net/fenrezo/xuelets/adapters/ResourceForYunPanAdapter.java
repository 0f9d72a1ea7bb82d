/*
 * Backs a grid of resources, each drawn by a ResourceView, and tracks two sets of keys. selected
 * holds the disk ids of checked items, and path holds the local paths of items added through
 * addResourcePathOnly. ResourceView events come back through the ResourceViewListener methods,
 * which update these lists and then forward the event to an optional YunPanAdapterListener. That
 * listener can override a check change before the view shows it.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;

public class ResourceForYunPanAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {
    protected List<M_Resource> resources = new LinkedList<>();
    /**
     * Keyed by disk id, not by position, so a selection stays with its resource when the list
     * changes order or size.
     */
    protected List<String> selected = new LinkedList<>();
    protected List<String> path = new LinkedList<>();//所有选择的item的路径

    Context context;

    public ResourceForYunPanAdapter(Context context) {
        this.context = context;
    }

    public void addResource(M_Resource resource) {
        resources.add(resource);
        notifyDataSetChanged();
    }

    /**
     * Skips a resource whose path is already tracked, and does not redraw. For example, adding two
     * resources with the same path leaves one entry and returns 1.
     */
    public int addResourcePathOnly(M_Resource resource) {
        if (!path.contains(resource.getPath())) {
            this.resources.add(resource);
            path.add(resource.getPath());
        }
        return path.size();
    }

    /**
     * Replaces the resources and clears the selection, but leaves path as it was, so
     * addResourcePathOnly still rejects paths it saw before.
     */
    public void addResources(List<M_Resource> resources) {
        this.resources.clear();
        this.selected.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return this.resources.size();
    }

    @Override
    public Object getItem(int position) {
        return this.resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public int getPathOnlySize() {
        return path.size();
    }

    /**
     * Keeps resources order and skips any resource with an empty disk id, because selected holds
     * only disk ids.
     */
    public List<M_Resource> getResourcesByDiskIds() {//获取所有已选的资源
        LinkedList<M_Resource> items = new LinkedList<>();
        for (M_Resource resource : this.resources) {
            if (TextUtils.isEmpty(resource.getDiskId())) {
                continue;
            }
            if (selected.contains(resource.getDiskId())) {
                items.add(resource);
            }
        }
        return items;
    }

    /**
     * Returns every resource with a non-empty path, whether or not it is selected.
     */
    public List<M_Resource> getResourcesForAdded() {//获取新添加的资源
        LinkedList<M_Resource> lists = new LinkedList<>();
        for (M_Resource resource : this.resources) {
            if (!TextUtils.isEmpty(resource.getPath())) {
                lists.add(resource);
            }
        }
        return lists;
    }

    /**
     * Returns the live list, so changes the caller makes alter this adapter's selection.
     */
    public List<String> getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Assumes the parent is a CustomGridView and uses its column width for both sides of
            // the image, so each cell is square.
            convertView = holder.bindView(((CustomGridView) parent).getColumnWidth());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled for the list itself, so clicks reach callers only through onClick,
        // which ResourceView triggers.
        return false;
    }

    /**
     * Applies the user's choice to selected, then lets the listener return the final state and
     * applies that result too. For example, if the user checks an item and the listener returns
     * false, the key is added, then removed, and the view ends up unchecked.
     */
    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean checked) {
        String key = resourceView.getResource().getDiskId();
        if (checked) {
            if (!this.selected.contains(key)) {
                this.selected.add(key);
            }
        } else {
            if (this.selected.contains(key)) {
                this.selected.remove(key);
            }
        }
        if (this.listener != null) {
            checked = this.listener.onSelectedChanged(this.selected, resourceView, checked);
        }
        if (checked) {
            if (!this.selected.contains(key)) {
                this.selected.add(key);
            }
        } else {
            if (this.selected.contains(key)) {
                this.selected.remove(key);
            }
        }
        resourceView.setChecked(checked);
    }

    @Override
    public void onClick(ResourceView resourceView) {
        if (listener != null) {
            listener.onClick(this, resourceView);
        }
    }

    @Override
    public void onDelete(ResourceView resourceView) {
        this.resources.remove(resourceView.getResource());
        this.path.remove(resourceView.getResource().getPath());
        if (this.listener != null) {
            this.listener.onDelete(this, resourceView);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Unlike addResources, this also clears path, so every resource can be added again.
     */
    public void removeAll() {
        this.resources.clear();
        this.selected.clear();
        path.clear();
        notifyDataSetChanged();
    }

    public void setListener(YunPanAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    class ViewHolder {
        private ResourceView mResourceView;

        /**
         * Registers the adapter as the view's listener, so every cell's check, click and delete
         * events come back to this adapter.
         */
        ResourceView bindView(int size) {
            mResourceView = ResourceView.create(context);
            mResourceView.setListener(ResourceForYunPanAdapter.this);
            mResourceView.setResourceShow(true);
            mResourceView.setImageSize(size, size);
            return mResourceView;
        }

        public void setData(int position) {
            if (mResourceView != null) {
                M_Resource resource = resources.get(position);
                mResourceView.setData(resource);
                mResourceView.setChecked(selected.contains(resource.getDiskId()));
                // Only an item with an empty url and a non-empty path gets the delete option.
                mResourceView.setDeletable(TextUtils.isEmpty(resource.getUrl()) && !TextUtils.isEmpty(resource.getPath()));
            }
        }
    }


    protected YunPanAdapterListener listener;

    public interface YunPanAdapterListener {
        boolean onSelectedChanged(List<String> selected, ResourceView source, boolean checked);

        boolean onDelete(ResourceForYunPanAdapter adapter, ResourceView resouceView);

        void onClick(ResourceForYunPanAdapter resourceForYunPanAdapter, ResourceView resouceView);
    }
}
