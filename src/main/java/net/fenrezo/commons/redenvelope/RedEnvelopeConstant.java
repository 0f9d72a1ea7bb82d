/*
 * Integer codes for red envelope kinds (normal, first) and for the user actions that can earn one.
 * RedEnvelopeUtils compares its int arguments against these values in getShareContent and
 * getShareTitle.
 */
package net.fenrezo.commons.redenvelope;

public class RedEnvelopeConstant {

    // 普通红包
    public static final int RED_TYPE_NORMAL = 1;

    // 首次红包
    public static final int RED_TYPE_FIRST = 2;

    // 上传课件
    public static final int ACTION_TYPE_COURSEWARE = 11;

    // 授课
    public static final int ACTION_TYPE_TEACHING = 12;

    // 布置作业
    public static final int ACTION_TYPE_ASSIGN = 13;

    // 收作业
    public static final int ACTION_TYPE_TAKE = 14;

    // 通知
    public static final int ACTION_TYPE_NOTIFICATION = 15;

    // 上传素材
    public static final int ACTION_TYPE_UPLOAD_MATERIAL = 16;

    // 发动态
    public static final int ACTION_TYPE_POST_DYNAMIC = 17;

    // 评论动态
    public static final int ACTION_TYPE_COMMENT_DYNAMIC = 18;

}
