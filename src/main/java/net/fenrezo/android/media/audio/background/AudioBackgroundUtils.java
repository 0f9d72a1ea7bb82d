/*
 * Broadcast actions shared by the playback notification and its service.
 */
package net.fenrezo.android.media.audio.background;

public class AudioBackgroundUtils {

    public static final String AUDIO_ACTION_DELETE = "AUDIO_ACTION_DELETE";
    public static final String AUDIO_ACTION_PLAY_PAUSE = "AUDIO_ACTION_PLAY_PAUSE";

}
