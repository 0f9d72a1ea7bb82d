/*
 * Backs a grid of selectable video resources: one list holds the rows and a second holds the media
 * ids that are checked, so selection follows the resource, not the recycled view. Each row is a
 * ResourceView whose click and check events come back to this adapter, which updates the id list,
 * lets an optional listener confirm or override the new state, and pushes the final state back to
 * the view. getResources turns the id list back into resources.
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

public class VideosAdapter extends BaseAdapter implements ResourceViewListener {
    protected List<M_Resource> resources = new LinkedList<M_Resource>();
    /**
     * Media ids, not positions, of checked rows; an id is held at most once because each add first
     * checks contains.
     */
    protected List<Integer> selected = new LinkedList<Integer>();

    Context context;
    public VideosAdapter(Context context) {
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
        // the given list is copied in.
        this.resources.clear();
        this.selected.clear();

        for (M_Resource resource : resources) {
            this.resources.add(resource);
        }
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
        // The row id is the media id, the same key the selection list uses.
        return resources.get(position).getMediaId();
    }

    /**
     * 获得当前选中的所有文件
     *
     * @return
     */
    public List<M_Resource> getResources() {
        // Walks the rows, not the id list, so results come out in display order and ids with no
        // matching row are left out.
        List<M_Resource> results = new LinkedList<M_Resource>();
        for (M_Resource resource : resources) {
            if (selected.contains(resource.getMediaId())) {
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
        private ResourceView mResourceView;
        final VideosAdapter adapter;

        ViewHolder(VideosAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 绑定的资源视图
         *
         * @return
         * @param imageSize
         */
        ResourceView bindView(int imageSize) {
            mResourceView = ResourceView.create(adapter.context);
            mResourceView.setListener(adapter);
            mResourceView.setImageSize(imageSize, imageSize);
            return mResourceView;
        }

        /**
         * 绑定数据
         *
         * @param position
         */
        public void setData(int position) {
            if (mResourceView != null) {
                M_Resource resource = adapter.resources.get(position);
                // 设置是否显示删除
                mResourceView.setData(resource, false, false);
                mResourceView.setChecked(adapter.selected.contains(resource
                        .getMediaId()));
            }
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
        holder.setData(position);

        return convertView;
    }

    @Override
    public void onClick(ResourceView view) {
        if (listener != null)
            listener.onClick(this, view);
    }

    @Override
    public void onCheckedChanged(ResourceView view, boolean isChecked) {
        // Held as Integer so the remove calls below resolve to List.remove(Object) and drop the id
        // itself rather than the element at that index.
        Integer mediaId = view.getResource().getMediaId();
        if (isChecked) {
            if (!selected.contains(mediaId))
                selected.add(mediaId);
        } else {
            if (selected.contains(mediaId))
                selected.remove(mediaId);
        }
        if (listener != null) {
            // The listener's return value is the final state: e.g. if it returns false for a newly
            // checked id, the id added above is removed again and the view is unchecked.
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
        // Rows and selection are cleared together so the selection cannot refer to removed rows.
        resources.clear();
        selected.clear();

        notifyDataSetChanged();

    }

    protected VideosAdapterListener listener;

    public interface VideosAdapterListener {
        public boolean onSelectedChanged(List<Integer> selected,
                                         ResourceView view, boolean isChecked);

        public void onClick(VideosAdapter adapter, ResourceView view);
    }

    public void setListener(VideosAdapterListener listener) {
        this.listener = listener;
    }

}
