/*
 * Constant codes for the growth-record feature: post types 100–121 plus 125, mood keys paired by
 * name with mipmap icon ids, and codes for health metrics, report periods, list filters, paging
 * and chart ranges. The one helper, isItemEducationPush, sorts post types into a group. Several
 * groups reuse the same small numbers, such as 1, 2 and 3, and PUBLISH_TYPE equals
 * POST_TYPE_DYNAMIC at 101. So a value only means something within the group the caller compares
 * it against.
 */
package net.fenrezo.app.growup.constant;

import net.fenrezo.app.growup.R;

public class GrownUpConstant {

    // 动态类型
    public static final int POST_TYPE_EMPTY = 100;              // 选择动态
    public static final int POST_TYPE_DYNAMIC = 101;            // 趣味贴
    public static final int POST_TYPE_HEALTH = 102;             // 健康贴
    public static final int POST_TYPE_REPORT = 103;             // 成长报告
    public static final int POST_TYPE_HOMEWORK = 104;           // 作业动态
    public static final int POST_TYPE_BIRTHDAY = 105;           // 生日贴
    public static final int POST_TYPE_INVITE = 106;             // 邀请贴
    public static final int POST_TYPE_MAGIC = 107;              // 魔法仓库
    public static final int POST_TYPE_JBTM = 108;               // 家有吉报
    public static final int POST_TYPE_SYNC = 109;               // 同步习
    public static final int POST_TYPE_EXAM = 110;               // 考试风采
    public static final int POST_TYPE_INFORMAL_FEEDBACK = 111;  // 非正式评语（成长评语）学段处理
    public static final int POST_TYPE_ORDER_NAME = 112;         // 排名贴  --年级进步之星
    public static final int POST_TYPE_GIVE_THUMB = 113;         // 点赞贴
    public static final int POST_TYPE_GROUP_SCORE = 114;        // 小组热力榜
    public static final int POST_TYPE_WORK_REVIEW = 115;        // 作业点评
    public static final int POST_TYPE_COACH = 116;              // 名师辅导
    public static final int POST_TYPE_WRONG_COACH = 117;        // 错题辅导
    public static final int POST_TYPE_WORK_ANSWER = 118;        // 课后辅导 --作业点评
    public static final int POST_TYPE_WORK_ANSWER_GROUP = 119;  // 小组作业点评
    public static final int POST_TYPE_CHECK_ON_LOG = 120;       // 老师签到日志
    public static final int POST_TYPE_OUT_TICKET = 121;         // 出票了呀
    /**
     * The numbering jumps from 121 to 125, and no constant here uses 122 to 124.
     */
    public static final int POST_TYPE_IMPROVE_BASIC = 125;      // 基础巩固

    /**
     * Returns true for exactly the five consecutive codes 111 to 115: informal feedback, ranking,
     * thumbs-up, group score and work review. For example, 110 (exam) and 116 (coach) return
     * false. Each code is matched by equality, so a new code placed inside that range is not
     * included until another check is added here.
     */
    public static boolean isItemEducationPush(int postType) {
        if (postType == POST_TYPE_INFORMAL_FEEDBACK) {
            return true;
        }
        if (postType == POST_TYPE_ORDER_NAME) {
            return true;
        }
        if (postType == POST_TYPE_GIVE_THUMB) {
            return true;
        }
        if (postType == POST_TYPE_GROUP_SCORE) {
            return true;
        }
        if (postType == POST_TYPE_WORK_REVIEW) {
            return true;
        }
        return false;
    }


    /**
     * This value and the praise value sit outside the 100+ post-type range, so neither can equal a
     * post-type code.
     */
    public static final int POST_TYPE_CANCEL = 2;               // 取消选择

    public static final int POST_TYPE_PRAISE = 1;               // 赞

    // 心情发送的参数
    public static final String PARAM_MOOD_HAPPY = "m0";         // 开心
    /**
     * Keys run from m0 to m14 in declaration order. Each has an IC_MOOD_* icon with the same
     * suffix below, but nothing in this class links a key to its icon, so a new mood needs both
     * constants.
     */
    public static final String PARAM_MOOD_PRIDE = "m1";         // 自豪
    /**
     * FORWARD (m2) and FIGHT (m12) carry the same label but are separate keys, so the server can
     * tell them apart.
     */
    public static final String PARAM_MOOD_FORWARD = "m2";       // 加油
    public static final String PARAM_MOOD_ANGRY = "m3";         // 生气
    public static final String PARAM_MOOD_SURPRISE = "m4";      // 惊讶
    public static final String PARAM_MOOD_DISGUST = "m5";       // 恶心
    public static final String PARAM_MOOD_CRY = "m6";           // 大哭
    public static final String PARAM_MOOD_SHY = "m7";           // 害羞
    public static final String PARAM_MOOD_AWKWARD = "m8";       // 尬尴
    public static final String PARAM_MOOD_FEAR = "m9";          // 害怕
    public static final String PARAM_MOOD_DISAPPOINTED = "m10"; // 失望
    public static final String PARAM_MOOD_KISS = "m11";         // 亲亲
    public static final String PARAM_MOOD_FIGHT = "m12";        // 加油
    public static final String PARAM_MOOD_BYE = "m13";          // 拜拜
    public static final String PARAM_MOOD_SPEECHLESS = "m14";   // 无语

    // 心情图标
    public static final int IC_MOOD_HAPPY = R.mipmap.ic_mood_happy;
    /**
     * Each constant holds the generated mipmap resource id, not an image, and must be resolved
     * through the app's resources.
     */
    public static final int IC_MOOD_PRIDE = R.mipmap.ic_mood_pride;
    public static final int IC_MOOD_FORWARD = R.mipmap.ic_mood_forward;
    public static final int IC_MOOD_ANGRY = R.mipmap.ic_mood_angry;
    public static final int IC_MOOD_SURPRISE = R.mipmap.ic_mood_surprise;
    public static final int IC_MOOD_DISGUST = R.mipmap.ic_mood_disgust;
    public static final int IC_MOOD_CRY = R.mipmap.ic_mood_cry;
    public static final int IC_MOOD_SHY = R.mipmap.ic_mood_shy;
    public static final int IC_MOOD_AWKWARD = R.mipmap.ic_mood_awkward;
    public static final int IC_MOOD_FEAR = R.mipmap.ic_mood_fear;
    public static final int IC_MOOD_DISAPPOINTED = R.mipmap.ic_mood_disappointed;
    public static final int IC_MOOD_KISS = R.mipmap.ic_mood_kiss;
    public static final int IC_MOOD_FIGHT = R.mipmap.ic_mood_fight;
    public static final int IC_MOOD_BYE = R.mipmap.ic_mood_bye;
    public static final int IC_MOOD_SPEECHLESS = R.mipmap.ic_mood_speechless;

    // 普通类型
    public static final int PUBLISH_TYPE = 101;                  // 成长动态

    // 健康类型
    public static final int HEALTH_TYPE_HEIGHT = 1;              // 身高
    /**
     * HealthChartFragment switches on these codes to pick its tag color. Weight shares the default
     * branch with any unknown code.
     */
    public static final int HEALTH_TYPE_WEIGHT = 2;              // 体重
    public static final int HEALTH_TYPE_SLEEP = 3;               // 睡眠
    public static final int HEALTH_TYPE_CAPACITY = 4;            // 体能

    // 日志类型
    public static final int REPORT_TYPE_DAILY = 1;               // 晒出本日
    /**
     * Codes 1 to 3 name the period a shared report covers: a day, a week or a month.
     */
    public static final int REPORT_TYPE_WEEKLY = 2;              // 晒出本周
    public static final int REPORT_TYPE_MONTHLY = 3;             // 晒出本月

    // 选择类型
    public static final String SELECT_TYPE_ALL = "1";            // 全部
    /**
     * Unlike the integer groups, these filters are strings "1" to "7", so compare them with equals
     * rather than ==.
     */
    public static final String SELECT_TYPE_GROWN = "2";          // 成长动态
    public static final String SELECT_TYPE_DAILY = "3";          // 每日成长
    public static final String SELECT_TYPE_WEEKLY = "4";         // 每周成长
    public static final String SELECT_TYPE_MONTHLY = "5";        // 每月成长
    public static final String SELECT_TYPE_HEALTH = "6";         // 健康发展
    public static final String SELECT_TYPE_EXAM = "7";           // 考试风采

    // 翻页类型
    public static final int FLIP_TYPE_CURRENT = 1;               // 前翻或者是加载当前时间
    /**
     * Code 1 covers paging forward or loading the current time, and codes 2 and 3 step back by a
     * month or a whole year.
     */
    public static final int FLIP_TYPE_MONTH = 2;                 // 后翻一个月
    public static final int FLIP_TYPE_YEAR = 3;                  // 后翻一整年

    // 时间类型
    public static final int RANGE_TYPE_WEEK = 1;             // 天<周
    /**
     * The labels read smaller<larger: 1 shows days within a week, 2 weeks within a month, and 3
     * months within a year.
     */
    public static final int RANGE_TYPE_MONTH = 2;             // 周<月
    public static final int RANGE_TYPE_YEAR = 3;              // 月<年

}
