/*
 * Shows resources in a grid of ResourceView cells and tracks which ones are checked by media id.
 * The selection list is shared state: the ResourceView callbacks update it, ViewHolder.reset reads
 * it to restore check marks on recycled cells, and addResources and removeAll clear it together
 * with the resources. An optional listener can override each check change and receives clicks.
 * getView casts the parent to CustomGridView to size each cell from its column width.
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

public class ImagesAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {

	Context context;
	List<M_Resource> resources = new LinkedList<M_Resource>();
	/**
	 * Media ids of checked resources. Each add checks contains first, so no id appears twice.
	 */
	List<Integer> selected = new LinkedList<Integer>();
	private ImagesAdapter.ImagesAdapterListener listener;

	public ImagesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns, in list order, only the selected resources whose filetype is not "image". Example:
	 * with ids {5, 7} selected and 7 an image, only resource 5 is returned.
	 */
	public List<M_Resource> getResources() {
		List<M_Resource> rs = new LinkedList<M_Resource>();
		for (M_Resource r : resources) {
			if (selected.contains(r.getMediaId())) {
				if (!"image".equals(r.getFiletype())) {
					rs.add(r);
				}
			}
		}
		return rs;
	}

	public void addResource(M_Resource resource) {
		this.resources.add(resource);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the items rather than appending to them and clears the selection too. A null list
	 * makes addAll throw.
	 */
	public void addResources(List<M_Resource> newInfoList) {
		this.resources.clear();
		this.selected.clear();
		this.resources.addAll(newInfoList);
		this.notifyDataSetChanged();
	}

	public void removeAll() {
		this.resources.clear();
		this.selected.clear();
		this.notifyDataSetChanged();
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
		// The row id is the media id, so rows with the same media id get the same id.
		return resources.get(position).getMediaId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImagesAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ImagesAdapter.ViewHolder(this);
			// Cells are square, with each side equal to the grid's column width.
			int size = ((CustomGridView) parent).getColumnWidth();
			convertView = viewHolder.bindView(size);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ImagesAdapter.ViewHolder) convertView.getTag();
		}
		viewHolder.reset(position);
		return convertView;
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller change the selection.
	 */
	public List<Integer> getSelected() {
		return selected;
	}

	@Override
	public void onCheckedChanged(ResourceView resourceView, boolean check) {
		M_Resource resource = resourceView.getResource();
		if (resource != null) {
			// A boxed Integer makes remove(media) remove by value rather than by index.
			final Integer media = resource.getMediaId();
			if (check) {
				if (!selected.contains(media))
					selected.add(media);
			} else {
				if (selected.contains(media))
					selected.remove(media);
			}
			// the listener may override the new checked state
			if (listener != null) {
				check = listener.onSelectedChanged(selected, resourceView, check);
			}
			// The selection is reconciled again with the listener's answer. If the listener
			// returns false for a just-checked item, the item is removed and the view is
			// unchecked.
			if (check) {
				if (!selected.contains(media))
					selected.add(media);
			} else {
				if (selected.contains(media))
					selected.remove(media);
			}
			resourceView.setChecked(check);
		}
	}

	@Override
	public void onClick(ResourceView resourceView) {
		if (listener != null) {
			listener.onClick(this, resourceView);
		}
	}

	@Override
	public void onDelete(ResourceView resourceView) {
	}

	public void setListener(ImagesAdapter.ImagesAdapterListener listener) {
		this.listener = listener;
	}

    public interface ImagesAdapterListener {
        /**
         * Returns the checked state that is applied to the resource view.
         */
        boolean onSelectedChanged(List<Integer> selecteds, ResourceView resourceView, boolean check);

        void onClick(ImagesAdapter adapter, ResourceView resourceView);

    }

    static class ViewHolder {
        private ResourceView resourceView;
        final ImagesAdapter adapter;

        ViewHolder(ImagesAdapter adapter) {
            this.adapter = adapter;
        }

        public View bindView(int imageSize) {
            resourceView = ResourceView.create(adapter.context);
            // Registers the adapter as listener, so check and click events reach the adapter's
            // handlers.
            resourceView.setListener(adapter);
            resourceView.setImageSize(imageSize, imageSize);
            return resourceView;
        }

        public void reset(int position) {
            final M_Resource resource = adapter.resources.get(position);
            resourceView.setData(resource, true, false);
            boolean checked = false;
            // The checked state is recomputed on every bind, so a recycled view never keeps the
            // previous item's mark.
            if (adapter.selected.contains(resource.getMediaId())) {
                checked = true;
            }
            resourceView.setChecked(checked);
        }
    }
}
