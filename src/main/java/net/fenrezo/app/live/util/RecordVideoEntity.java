package net.fenrezo.app.live.util;

/**
 * Holder for a recorded video's url and id plus a force-play flag.
 */
public class RecordVideoEntity {
    public String url;
    public String videoId;
    //强制播放
    public boolean forcePlay;
}
