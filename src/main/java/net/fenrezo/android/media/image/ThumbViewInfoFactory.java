package net.fenrezo.android.media.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Map;

import net.fenrezo.android.common.model.M_Resource;

/**
 * Builds adapters that turn an M_Resource and its list index into a ThumbViewInfo, with bounds
 * taken from no view, a view container or a list layout manager.
 */
public class ThumbViewInfoFactory {

    public interface Factory {
        @j0
        MResourceAdapter createAdapter();
    }

    public interface MResourceAdapter {
        @j0
        ThumbViewInfo create(M_Resource mResource,int index);
    }

    /**
     * A null factory falls back to the adapter that passes no source view.
     */
    @j0
    public static MResourceAdapter newMResourceAdapter(@k0 Factory factory) {
        if (factory == null) {
            return newMResourceAdapter();
        } else {
            return factory.createAdapter();
        }
    }

    @j0
    public static MResourceAdapter newMResourceAdapter() {
        return new MResourceAdapter() {
            @Override
            public @j0
            ThumbViewInfo create(M_Resource mResource,int index) {
                // No view is passed and the index is ignored.
                return XLImagePreviewUtil.getThumbInfo(mResource, null);
            }
        };
    }

    @j0
    public static MResourceAdapter newMResourceAdapter(@k0 final ViewGroup imageContainer) {
        return new MResourceAdapter() {

            // The resource-to-view map is built once, when the adapter is created, and not on each
            // call. A resource missing from it passes a null view.
            @j0
            private final Map<M_Resource, View> viewMap = XLImagePreviewUtil.gneResViewMap(imageContainer);

            @Override
            public @j0
            ThumbViewInfo create(M_Resource mResource,int index) {
                return XLImagePreviewUtil.getThumbInfo(mResource, viewMap.get(mResource));
            }
        };
    }

    @j0
    public static MResourceAdapter newMResourceAdapter(@k0 final LinearLayoutManager layoutManager) {
        return new MResourceAdapter() {

            @Override
            public @j0
            ThumbViewInfo create(M_Resource mResource,int index) {
                // Here the index, not the resource, locates the item's view.
                return XLImagePreviewUtil.getThumbInfo(mResource, layoutManager,index);
            }
        };
    }
}
