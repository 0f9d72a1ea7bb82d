package net.fenrezo.android.media.play2.util;

import android.view.ViewGroup;

/**
 * What to play and where: the action ACTION_ACTIVITY_PLAY_VIDEO carries it to the activity.
 */
public class VideoPlayModel {

    public ViewGroup container;
    public String url;
    public String title;

    public VideoPlayModel(ViewGroup container, String url, String title) {
        this.container = container;
        this.url = url;
        this.title = title;
    }
}
