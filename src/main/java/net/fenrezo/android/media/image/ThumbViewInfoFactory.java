/*
 * Builds MResourceAdapter instances that turn an M_Resource and its list index into a
 * ThumbViewInfo through XLImagePreviewUtil.getThumbInfo, differing only in what view information
 * each passes along. A caller's Factory takes priority; without one, the plain adapter passes no
 * view at all.
 */
package net.fenrezo.android.media.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Map;

import net.fenrezo.android.common.model.M_Resource;

public class ThumbViewInfoFactory {

    public interface Factory {
        @NonNull
        MResourceAdapter createAdapter();
    }

    public interface MResourceAdapter {
        @NonNull
        ThumbViewInfo create(M_Resource mResource,int index);
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable Factory factory) {
        if (factory == null) {
            return newMResourceAdapter();
        } else {
            return factory.createAdapter();
        }
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter() {
        return new MResourceAdapter() {
            @Override
            public @NonNull
            ThumbViewInfo create(M_Resource mResource,int index) {
                return XLImagePreviewUtil.getThumbInfo(mResource, null);
            }
        };
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable final ViewGroup imageContainer) {
        return new MResourceAdapter() {

            @NonNull
            private final Map<M_Resource, View> viewMap = XLImagePreviewUtil.gneResViewMap(imageContainer);

            @Override
            public @NonNull
            ThumbViewInfo create(M_Resource mResource,int index) {
                return XLImagePreviewUtil.getThumbInfo(mResource, viewMap.get(mResource));
            }
        };
    }

    @NonNull
    public static MResourceAdapter newMResourceAdapter(@Nullable final LinearLayoutManager layoutManager) {
        return new MResourceAdapter() {

            @Override
            public @NonNull
            ThumbViewInfo create(M_Resource mResource,int index) {
                // Only this variant uses index, passing it with the layout manager to
                // getThumbInfo.
                return XLImagePreviewUtil.getThumbInfo(mResource, layoutManager,index);
            }
        };
    }
}
