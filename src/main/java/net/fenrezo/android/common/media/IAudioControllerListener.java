/*
 * Callbacks through which one playback reports its lifecycle owner, its preparing, prepared,
 * start, pause and stop events, and position updates.
 */
package net.fenrezo.android.common.media;

import androidx.lifecycle.LifecycleOwner;

public interface IAudioControllerListener {
    LifecycleOwner getAudioOwner();

    void onMediaPreparing();

    void onMediaPrepared();

    void onMediaStart();

    void onMediaPause();

    void onMediaStop();

    void onMediaTimeUpdate(int currentPosition, int duration);
}
