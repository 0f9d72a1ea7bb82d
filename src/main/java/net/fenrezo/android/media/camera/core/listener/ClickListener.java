/*
 * Click callback without arguments, used for JCameraView's left and right buttons.
 */
package net.fenrezo.android.media.camera.core.listener;

public interface ClickListener {
    void onClick();
}
