/*
 * Int request-code constants; all ten values differ, so a result handler can tell each request
 * apart by its code.
 */
package net.fenrezo.xuelets.homework.util;

public class RequestCodes
{
    public static final int REQUEST_CODE = 5;

    public static final int OPEN_IMAGE_SELECT = 18;
    public static final int OPEN_RECORD_AUDIO = 23;
    public static final int OPEN_VIDEO_SELECT = 24;
    public static final int OPEN_UPLOAD = 26;
    public static final int SINGLE_IMAGE_UPLOAD = 27;
    /**
     * 资源库添加资源
     */
    public static final int OPEN_SELECT_RESOURCE = 70;
    public static final int OPEN_CREATE_HOMEWORK_QUESTION = 71;
    public static final int OPEN_LESSON_SYNC_LESSON = 68;

    public static final int OPEN_STUDENT_HOMEWORK = 69;
}
