/*
 * Holds a list key and integer title types; activating a space and creating a teacher space both
 * use 2.
 */
package net.fenrezo.space.constant;

public class PersonalSpaceContact {
    public static final String SPACE_LIST = "SPACE_LIST";

    // 标题类型 1：加入学校圈 2：创建/激活空间
    public static final int TITLE_TYPE_JOIN_SCHOOL = 1;
    public static final int TITLE_TYPE_ACTIVATE_SPACE = 2;
    public static final int TITLE_TYPE_CREATE_TEACHER_SPACE = 2;
}
