/*
 * Callbacks reporting a recording's start, its success, or its failure with a message.
 */
package net.fenrezo.android.media.video.recorder;

public interface VideoRecorderInterface {
    void onRecordingFailed(String message);

    void onRecordingStarted();

    void onRecordingSuccess();
}
