package net.fenrezo.xuelets.adapters;

import java.util.List;

import net.fenrezo.xuelets.view.ResourceView;

/**
 * Callbacks from ImagesAdapter. onSelectedChanged receives the selection already updated for the
 * new check.
 */
public interface ImagesAdapter$ImagesAdapterListener {
    /**
     * Returns the checked state that is applied to the resource view.
     */
    boolean onSelectedChanged(List<Integer> selecteds, ResourceView resourceView, boolean check);

    void onClick(ImagesAdapter adapter, ResourceView resourceView);

}
