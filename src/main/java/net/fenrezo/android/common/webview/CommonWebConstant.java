/*
 * Groups integer codes and string keys for contact lists, target types, material sources, main-tab
 * positions, an action name and parameter names. It holds no state or methods, and the values are
 * read directly as static fields.
 */
package net.fenrezo.android.common.webview;

public class CommonWebConstant {

    public static final int TYPE_CONTACT_CHAT_GROUP = 325;
    public static final int TYPE_CONTACT_LIST = 322;

    public static final int TYPE_TARGET_NONE = 0;

    public static final int TYPE_STUDENT = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_STUDENT_PARENT = 3;

    public static final int TYPE_COLLEAGUE = 4;

    public static final int TYPE_SCHOOL = 5;
    public static final int TYPE_COLLEAGUE_ORG = 7;


    /**
     * Codes repeat across groups: 2 is also TYPE_PARENT and MAIN_TAB_MAGIC_WORK. A value only has
     * meaning next to the group it was taken from.
     */
    public static final int SOURCE_MATERIAL = 2;//作业资料库

    public static final int BLACKBOARD_PHOTO = 1;//班级相册

    public static final int MAIN_TAB_WORK_INDEX = 0;
    public static final int MAIN_TAB_MAGIC_WORK = 2;
    public static final int MAIN_TAB_CIRCLE = 3;
    public static final int MAIN_TAB_MSG = 4;

    public static final String ACTION_CHANGE_PAGE = "ACTION_CHANGE_PAGE";

    public static final String CONTACT_TYPE = "CONTACT_TYPE";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_UPLOAD_TYPE = "PARAM_UPLOAD_TYPE";


}
