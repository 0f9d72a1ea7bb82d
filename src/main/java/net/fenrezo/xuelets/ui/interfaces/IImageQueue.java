package net.fenrezo.xuelets.ui.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.fenrezo.core.image.ILoadingCallback;

public interface IImageQueue {

    /**
     * Completes the queued url and hands over the loaded image as both a Drawable and a Bitmap.
     */
    void doneTask(String url, Drawable drawable, Bitmap bitmap);

    void addImageTask(String url, ILoadingCallback callback);
}
