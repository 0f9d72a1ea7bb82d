/*
 * Receives a photo, or a recording's url with its first frame.
 */
package net.fenrezo.android.media.camera.core.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
