/*
 * Holds string codes "0" to "7" for file categories, plus checks that match a given type code
 * against the image, video or audio code.
 */
package net.fenrezo.android.common.file;

/**
 * 文件类型
 */

public class FileTypes {
    /**
     * 默认
     */
    public static final String all = "0";
    /**
     * 其他
     */
    public static final String other = "1";
    /**
     * 文稿
     */
    public static final String ppt = "2";
    /**
     * 文档
     */
    public static final String word = "3";
    /**
     * 视频
     */
    public static final String video = "4";
    /**
     * 音频
     */
    public static final String audio = "5";
    /**
     * 图片
     */
    public static final String image = "6";
    /**
     * 表格
     */
    public static final String excel = "7";

    public static boolean isFileImage(String fileType) {
        // Calling equals on the constant means a null fileType returns false rather than throwing.
        return image.equals(fileType);
    }

    public static boolean isFileVideo(String fileType) {
        return video.equals(fileType);
    }

    public static boolean isFileAudio(String fileType) {
        // Only the exact string "5" matches, so the "0" code for all types never counts as audio.
        return audio.equals(fileType);
    }
}
