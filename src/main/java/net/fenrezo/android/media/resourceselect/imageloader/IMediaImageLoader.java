/*
 * Contract for loading an image or video thumbnail from a path, or a drawable resource, into an
 * ImageView.
 */
package net.fenrezo.android.media.resourceselect.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public interface IMediaImageLoader {

    void loadImage(ImageView imageView, String path);

    void loadVideoThumb(ImageView imageView, String path);

    void loadResource(Context context, ImageView imageView, @DrawableRes int resId);

}
