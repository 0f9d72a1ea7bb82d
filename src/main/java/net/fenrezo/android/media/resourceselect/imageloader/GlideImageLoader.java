/*
 * Adapts the media picker's image loading to ImageManager.bindImage, which gets the image view and
 * a URL or drawable resource; video thumbnails add the video option from ImageManager's common
 * provider. One lazily created instance is shared.
 */
package net.fenrezo.android.media.resourceselect.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.core.image.ImageManager;

public class GlideImageLoader implements IMediaImageLoader {

    private static GlideImageLoader instance;

    /**
     * The check outside the lock skips locking once the instance exists; the check inside stops
     * two threads that both saw null from each creating one.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(ImageView iv, String url) {
        ImageManager.bindImage(iv, url);
    }

    @Override
    public void loadVideoThumb(ImageView iv, String url) {
        ImageManager.bindImage(iv, url, ImageManager.getCommonProvider().getVideoOption());
    }

    @Override
    public void loadResource(Context context, ImageView iv, @DrawableRes int resId) {
        ImageManager.bindImage(iv, resId);
    }
}
