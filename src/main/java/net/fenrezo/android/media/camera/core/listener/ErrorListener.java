package net.fenrezo.android.media.camera.core.listener;

/**
 * Camera failures: the camera can't be opened or gives no picture, or recording lacks audio permission.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
