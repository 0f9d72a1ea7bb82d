/*
 * Receives the outcome of a drawable load: the drawable with its bitmap on success, or a bare
 * failure notice.
 */
package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ILoadingCallback {

    /**
     * @param result
     * @param bitmap 部分场景需要bitmap用以做处理
     */
    void onSuccess(Drawable result, Bitmap bitmap);

    void onFail();

}
