/*
 * Contract for binding pictures and video thumbnails into an ImageView, where the boolean
 * overloads request the fade variant when fromLocalPath is true.
 */
package net.fenrezo.commons.resourceselect.imageloader;

import android.widget.ImageView;

public interface IMediaImageLoader {
    void loadImage(ImageView iv, String url);

    /**
     * @param iv
     * @param uri
     * @param fromLocalPath 是否使用 fadeOption
     */
    void loadImage(ImageView iv, String uri, boolean fromLocalPath);

    void loadVideoThumb(ImageView iv, String path);

    void loadVideoThumb(ImageView iv, String path, boolean fromLocalPath);
}
