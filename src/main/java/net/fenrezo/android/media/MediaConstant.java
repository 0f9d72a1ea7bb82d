/*
 * Shared constants for the media module: a spoken-recording length limit, intent and action keys,
 * and a result code for a failed media recording.
 */
package net.fenrezo.android.media;

public class MediaConstant {

    /**
     * The underscore is only a digit separator, so the value is 39000.
     */
    public static final int SPOKEN_MAX_RECORD_TIME = 39_000;

    public static final String KEY_USE_SYSTEM_VIDEO_RECORD = "KEY_USE_SYSTEM_VIDEO_RECORD";

    public static final int MEDIA_RECORD_RESULT_ERROR = -3301;

    public static final String ACTION_SHOW_MENU_IMMEDIATE = "ACTION_SHOW_MENU_IMMEDIATE";
    public static final String ACTION_CLOSE_IMMEDIATE = "ACTION_CLOSE_IMMEDIATE";

    public static final String ARG_VIDEO_PATH = "ARG_VIDEO_PATH";
}
