/*
 * String constants that name actions and commands. Each value equals its field name, so the
 * constants can be compared as plain strings between components.
 */
package net.fenrezo.android.extension.base;

public class ActionType {

    public static final String ACTION_OPEN_HTML = "ACTION_OPEN_HTML";

    public static final String CMD_SHOW_ALERT = "CMD_SHOW_ALERT";


    /**
     * 通知HTML刷新信息
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";


    /**
     * 删除音频文件
     */
    public static final String CMD_DELETE_AUDIO = "CMD_DELETE_AUDIO";

    /**
     * 开始录音
     */
    public static final String CMD_START_RECORD = "CMD_START_RECORD";
}
