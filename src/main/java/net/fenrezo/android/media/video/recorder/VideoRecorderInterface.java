package net.fenrezo.android.media.video.recorder;

/**
 * Recording lifecycle callbacks. Only the failure callback carries a message string.
 */
public abstract interface VideoRecorderInterface {
    public abstract void onRecordingFailed(String paramString);

    public abstract void onRecordingStarted();

    public abstract void onRecordingSuccess();
}
