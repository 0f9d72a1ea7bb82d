/*
 * Backs a grid of selectable cloud-drive resources: one list holds the rows and a second holds the
 * media ids that are checked, so selection follows the resource, not the recycled view. Each row
 * is a ResourceView whose click and check events come back to this adapter; check changes update
 * the id list, pass through an optional listener that can override them, and are then written back
 * to the view. getResources returns only the checked items that are not images.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

public class YunPanAdapter extends BaseAdapter implements ResourceViewListener {
    List<M_Resource> resources = new LinkedList<M_Resource>();
    /**
     * Media ids of checked rows; an id is held at most once because each add first checks
     * contains.
     */
    List<Integer> selected = new LinkedList<Integer>();

    Context context;
    public YunPanAdapter(Context context) {
        this.context = context;
    }
    /**
     * 追加一个资料
     *
     * @param resource
     */
    public void addResource(M_Resource resource) {
        this.resources.add(resource);
        notifyDataSetChanged();
    }

    /**
     * 追加多个资料
     *
     * @param resources
     */
    public void addResources(List<M_Resource> resources) {
        // Replaces the content rather than appending: rows and selection are both cleared before
        // the given list is added.
        this.resources.clear();
        this.selected.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources != null ? resources.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return resources.get(position).getMediaId();
    }

    /**
     * 获得当前选中的非图片文件
     *
     * @return
     */
    public List<M_Resource> getResources() {
        List<M_Resource> results = new LinkedList<M_Resource>();
        for (M_Resource resource : resources) {
            // Leaves out checked resources whose file type is image; calling equals on the literal
            // also copes with a null file type, which is kept.
            if (selected.contains(resource.getMediaId()) && !"image".equals(resource.getFiletype())) {
                results.add(resource);
            }
        }
        return results;
    }

    public List<Integer> getSelected() {
        // Returns the live list, so a caller's changes alter this adapter's selection directly.
        return selected;
    }

    class ViewHolder {
        private ResourceView resourceView;
        final YunPanAdapter adapter;

        ViewHolder(YunPanAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 绑定的资源视图
         *
         * @return
         * @param imageSize
         */
        public View bindView(int imageSize) {
            resourceView = ResourceView.create(adapter.context);
            resourceView.setListener(adapter);
            resourceView.setImageSize(imageSize, imageSize);
            return resourceView;
        }
        /**
         * 绑定数据
         *
         * @param position
         */
        public void reset(int position) {
            // Rebinds a recycled view to the resource at this position and restores its checked
            // state from the adapter's id list.
            final M_Resource resource = (M_Resource)adapter.resources.get(position);
            resourceView.setData(resource, true, false);
            boolean isChecked = adapter.selected.contains(resource.getMediaId());
            resourceView.setChecked(isChecked);
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            // The parent must be a CustomGridView, since its column width sets the square size of
            // each new ResourceView.
            convertView = holder.bindView(((CustomGridView) parent)
                    .getColumnWidth());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.reset(position);
        return convertView;
    }

    @Override
    public void onClick(ResourceView view) {
        if (listener != null)
            listener.onClick(this, view);
    }
    @Override
    public void onCheckedChanged(ResourceView view, boolean isChecked) {
        M_Resource resource = view.getResource();
        // A view with no resource bound is ignored and the selection stays as it was.
        if(resource==null) return;
        // Held as Integer so the remove calls below resolve to List.remove(Object) and drop the id
        // rather than the element at that index.
        Integer mediaId = resource.getMediaId();
        if (isChecked) {
            if (!selected.contains(mediaId))
                selected.add(mediaId);
        } else {
            if (selected.contains(mediaId))
                selected.remove(mediaId);
        }
        if (listener != null) {
            // The listener's return value decides the final state: e.g. returning false for a
            // newly checked id removes it again and unchecks the view.
            isChecked = listener.onSelectedChanged(selected, view, isChecked);
        }
        if (isChecked) {
            if (!selected.contains(mediaId))
                selected.add(mediaId);
        } else {
            if (selected.contains(mediaId))
                selected.remove(mediaId);
        }
        view.setChecked(isChecked);
    }
    @Override
    public void onDelete(ResourceView view) {
    }

    public void removeAll() {
        resources.clear();
        selected.clear();
        notifyDataSetChanged();
    }


    public void setListener(YunPanAdapterListener listener) {
        this.listener = listener;
    }

    private YunPanAdapterListener listener;

    public interface YunPanAdapterListener {
        public boolean onSelectedChanged(List<Integer> selected,
                                         ResourceView view, boolean isChecked);

        public void onClick(YunPanAdapter adapter, ResourceView view);
    }
}
