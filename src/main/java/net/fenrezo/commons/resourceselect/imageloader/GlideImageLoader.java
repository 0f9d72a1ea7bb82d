/*
 * Binds images and video thumbnails into an ImageView by delegating every call to
 * ImageManager.bindImage. It is a lazily created singleton obtained through getInstance. Each
 * boolean overload passes a fade option from ImageManager's common provider when fromLocalPath is
 * true; otherwise it falls back to its two-argument sibling.
 */
package net.fenrezo.commons.resourceselect.imageloader;

import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;

public class GlideImageLoader implements IMediaImageLoader {

    private static GlideImageLoader instance;

    public static GlideImageLoader getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both passed the outer check from creating two instances.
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
    public void loadImage(ImageView iv, String url, boolean fromLocalPath) {
        if (fromLocalPath) {
            ImageManager.bindImage(iv, url, ImageManager.getCommonProvider().getFadeOption());
        } else {
            // Without a local path, the image is bound with no extra option, exactly as the
            // two-argument overload does.
            this.loadImage(iv, url);
        }
    }

    @Override
    public void loadVideoThumb(ImageView iv, String url) {
        ImageManager.bindImage(iv, url, ImageManager.getCommonProvider().getVideoOption());
    }

    @Override
    public void loadVideoThumb(ImageView iv, String url, boolean fromLocalPath) {
        if (fromLocalPath) {
            ImageManager.bindImage(iv, url, ImageManager.getCommonProvider().getVideoFadeOption());
        } else {
            this.loadVideoThumb(iv, url);
        }
    }
}
