/*
 * Holds integer and string constants for share features: share direction and category codes,
 * external platform codes, and the post-type strings that XLShareToCircleCreator sends as
 * postShareType.
 */
package net.fenrezo.android.common.share;

public class XLShareConstant {
    /**
     * Direction codes are negative, so they stay distinct from the non-negative category codes
     * below.
     */
    public static final int SHARE_TYPE_IN = -1;
    public static final int SHARE_TYPE_OUT = -2;

    public static final int SHARE_TYPE_ALL = 0;
    public static final int SHARE_TYPE_HOT_NEWS = 2;
    public static final int SHARE_TYPE_HOMEWORK = 3;




    /**
     * Platform codes run from 1 to 5, one per external target.
     */
    public static final int SHARE_PLATFORM_WEIXIN = 1;
    public static final int SHARE_PLATFORM_WX_CIRCLE = 2;
    public static final int SHARE_PLATFORM_WEIBO = 3;
    public static final int SHARE_PLATFORM_QQ = 4;
    public static final int SHARE_PLATFORM_QZONE = 5;

    /** 纯文本空间 **/
    public static final String SPACE_POST_SHARE_TYPE_SPACE = "1";
    /** html空间 **/
    public static final String SPACE_POST_SHARE_TYPE_HTML = "2";
    /** 轻作业 **/
    public static final String SPACE_POST_SHARE_TYPE_CHALLENGE = "3";
    /** 轻作业 action**/
    public static final String SPACE_POST_SHARE_TYPE_ACTION_CHALLENGE = "4";
}
