package net.fenrezo.android.media.video.event;

/**
 * A change of a video's playing state: 1 started, 2 paused, 3 resumed, 4 stopped.
 */
public class VideoPlayEvent {

    public int mVideoEvent;

    public VideoPlayEvent(int videoEvent) {
        mVideoEvent = videoEvent;
    }
}
