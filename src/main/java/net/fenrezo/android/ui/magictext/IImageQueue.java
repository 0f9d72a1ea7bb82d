/*
 * Queues image loads by URL, each with an ILoadingCallback, and takes each finished load back as a
 * Drawable and a Bitmap.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.core.image.ILoadingCallback;

public interface IImageQueue {

    void doneTask(String url, Drawable drawable, Bitmap bitmap);

    void addImageTask(String url, ILoadingCallback callback);
}
