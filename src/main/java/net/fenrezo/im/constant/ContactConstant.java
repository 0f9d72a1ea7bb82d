/*
 * Integer page types that tell a contact page which scene it serves, with values 0 to 6 kept
 * distinct, plus the key for passing contact user info.
 */
package net.fenrezo.im.constant;

public class ContactConstant {

    public static final String PARAM_TINY_CONTACT_USER_INFO = "PARAM_TINY_CONTACT_USER_INFO";
    //选择人场景
    public static final int PAGE_TYPE_SELECT_USER = 0;
    //群主转让场景
    public static final int PAGE_TYPE_GROUP_TRANSFER = 1;
    //全员禁言场景
    public static final int PAGE_TYPE_ALL_GROUP_MEMBER = 2;
    //踢出或解除管理员场景
    public static final int PAGE_TYPE_DELETE_USER = 3;
    //激活群聊场景
    public static final int PAGE_TYPE_ACTIVATE_GROUP = 4;
    //布置作业老师 跟做过作业的学生聊天
    public static final int PAGE_TYPE_HOMEWORK_ASSIGN = 5;
    //同学联系人
    public static final int CONTACT_STUDENT = 6;
}
