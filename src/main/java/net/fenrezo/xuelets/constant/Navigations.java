/*
 * Integer codes that identify main navigation destinations; the values 1, 3, 5, 6, 7 and 8 are not
 * contiguous.
 */
package net.fenrezo.xuelets.constant;

public class Navigations {
    public static final int MAIN_HOMEWORK = 1;// 作业
    public static final int MAIN_CIRCLE = 3;// 圈子
    public static final int MAIN_MY_INFO = 5;// 个人信息
    public static final int MAIN_TEACH_LESSON = 6;// 教案
    public static final int MAIN_CIRCLE_SPACE = 7;// 圈子
    public static final int MAIN_EVALUATE = 8;// 测评
}
