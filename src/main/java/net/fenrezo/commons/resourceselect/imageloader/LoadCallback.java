package net.fenrezo.commons.resourceselect.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives a loaded drawable together with the ImageView it belongs to.
 */
public interface LoadCallback {

    /**
     * Success.
     *
     * @param drawable the drawable
     * @param view     the view
     */
    void onSuccess(Drawable drawable, ImageView view);
}
