/*
 * Assigns distinct int identifiers to the app's navigation targets, such as the homework, study,
 * family, school, settings and message pages.
 */
package net.fenrezo.xuelets.common;

/**
 * The values are unique compile-time constants, so they can label switch cases. 17 and 23 are not
 * used, so the values do not form a contiguous range from 1 to 26 and should not serve as array
 * indexes or counts.
 */
public class Navigations {
    /**
     * 作业
     */
    public static final int HOMEWORK = 1;
    /**
     * 学习
     */
    public static final int EDUCATION = 2;
    /**
     * 云课堂
     */
    public static final int YUN_ZONE = 3;
    /**
     * 公司
     */
    public static final int CORPORATION = 4;
    /**
     * 应用商店
     */
    public static final int APP_STORE = 5;
    /**
     * 我的信息
     */
    public static final int MY_INFO = 6;
    /**
     * 我学科
     */
    public static final int YUN_STUDY = 7;
    /**
     * 我的作业
     */
    public static final int YUN_HOMEWORK = 8;

    /**
     * 学习
     */
    public static final int STUDY = 9;

    /**
     * 我的家庭
     */
    public static final int MY_FAMILY = 10;
    /**
     * 我的学校
     */
    public static final int SCHOOLS = 11;
    /**
     * 我的组织
     */
    public static final int ORGANIZATIONS = 12;

    /**
     * 未登录
     */
    public static final int NULL_LOGIN = 13;

    /**
     * 未入校
     */
    public static final int OUT_SCHOOL = 14;

    /**
     * 我的活动
     */
    public static final int ACTIVITIES = 15;
    /**
     * 我的设置
     */
    public static final int SETTING = 16;

    /**
     * 未入组
     */
    public static final int NULL_CLASS = 18;
    /**
     * 我的动态
     */
    public static final int MY_MOMENTS = 19;

    /**
     * 院校
     */
    public static final int YUN_EDUCATION = 20;
    /**
     * 上云通讯录
     */
    public static final int MY_CONTACTS = 21;
    /**
     * 云花
     */
    public static final int CLOUD_FLOWER = 22;
    /**
     * 切换首页
     */
    public static final int MAIN_INDEX = 24;
    /**
     * 切换消息
     */
    public static final int MAIN_MSG = 25;
    /**
     * 学校管理
     */
    public static final int SCHOOL_MANAGER = 26;
}
