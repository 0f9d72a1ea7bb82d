/*
 * Receives the outcome of a view-less load: start, success, or failure.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public interface FinalBitmapCallBack {
    void onBitmapLoadSucess(Bitmap bitmap);

    void onBitmapLoadFailed();

    void OnBitmapLoadStart();
}
