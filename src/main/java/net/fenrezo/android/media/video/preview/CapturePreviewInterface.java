/*
 * Callback through which a capture preview reports a failure.
 */
package net.fenrezo.android.media.video.preview;

public interface CapturePreviewInterface {
    void onCapturePreviewFailed();
}
