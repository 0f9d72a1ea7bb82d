/*
 * Receives a one-off image load's result: the drawable with its bitmap, or a failure.
 */
package net.fenrezo.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ILoadingCallback {

    void onSuccess(Drawable drawable, Bitmap bitmap);

    void onFail();


}
