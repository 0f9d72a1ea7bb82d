package net.fenrezo.xuelets.adapters;

import android.view.View;

import net.fenrezo.xuelets.model.M_Resource;
import net.fenrezo.xuelets.view.ResourceView;

/**
 * Holds one ResourceView cell. The adapter itself receives that view's check and click callbacks.
 */
class ImagesAdapter$ViewHolder {
    private ResourceView resourceView;
    final ImagesAdapter adapter;

    ImagesAdapter$ViewHolder(ImagesAdapter adapter) {
        this.adapter = adapter;
    }

    public View bindView(int imageSize) {
        resourceView = ResourceView.create(adapter.context);
        resourceView.setListener(adapter);
        resourceView.setImageSize(imageSize, imageSize);
        return resourceView;
    }

    public void reset(int position) {
        final M_Resource resource = adapter.resources.get(position);
        // The checked state is set on every bind so that a recycled cell never keeps the previous
        // row's tick.
        resourceView.setData(resource, true, false);
        boolean checked = false;
        if (adapter.selected.contains(resource.getMediaId())) {
            checked = true;
        }
        resourceView.setChecked(checked);
    }
}
