/*
 * Constants shared by the magic-work module: a first page index, caps on practice counts and
 * durations with their "+" display strings, product type tags, purchase-state flags, app kinds,
 * intent parameter keys and heat steps. MagicHelper reads the caps and heat steps, and
 * SubCenterBaseActivityV3 compares row types against the TO tag. The one method maps a product tag
 * to a cluster number used for sub-list ranking.
 */
package net.fenrezo.xuelets.magicwork.util;

public class MagicConstant {
    public static final int PAGE_INDEX_FIRST = 1;

    /**
     * MagicHelper.getPracticeTimesStr switches to MAX_PRACTICE_TIMES_PLUS only when a count is
     * strictly greater than this, so exactly 1000000 is shown as is.
     */
    public static final long MAX_PRACTICE_TIMES = 1000000;
    public static final String MAX_PRACTICE_TIMES_PLUS = "1000000+";

    /**
     * Unit is hours: MagicHelper.getPracticeTimeStr compares seconds against this times 3600,
     * which is 35,996,400 seconds.
     */
    public static final long MAX_PRACTICE_TIME = 9999;

    public static final String MAX_PRACTICE_TIME_PLUS = "9999:00:00+";

    public static final int MAGICWORK_LIMITED = 1;//限免
    public static final int MAGICWORK_UNLIMITED = 0;//非限免


    /**
     * Only T, T1, T2 and T3 have clusters in transMagicTagToCluster; TO is matched
     * case-insensitively in SubCenterBaseActivityV3.goChallenge to open a rank page instead of the
     * book chooser.
     */
    public static final String PROD_MAGIC_WORK = "T";//普通课后堂堂清
    public static final String PROD_MAGIC_WORK_VACATION = "T1";//假期作业
    public static final String PROD_MAGIC_WORK_OLYMPICS = "T2";//奥赛
    public static final String PROD_MAGIC_WORK_EDUCATION = "T3";//教育局
    public static final String PROD_MAGIC_WORK_TO = "TO";//TO类型
    public static final String PROD_SYNC_CLASS = "C";//同步课堂
    public static final String PROD_REAPPEAR = "R";//课时精讲
    public static final String PROD_ENGLISH_SPOKEN = "U";//英语口语、英语听说、英语同步
    public static final String PROD_ENGLISH_EVALUATION = "E";//口语评测
    public static final String PROD_FAMOUS_CLASS = "M";//名师专辑
    public static final String PROD_OTHER = "Q";//其他

    /**
     * Purchase states are strings, so they must be compared with equals, not ==.
     */
    public static final String PROD_BUY_FLAG_NO = "1";//未购买
    public static final String PROD_BUY_FLAG_BUY = "2";//已购买
    public static final String PROD_BUY_FLAG_TRIAL = "3";//试用
    public static final String PROD_BUY_FLAG_EXPIRED = "4";//到期
    public static final String PROD_BUY_FLAG_EXPERIENCE = "5";//体验
    public static final String PROD_BUY_FLAG_VIP = "6";//会员

    //角标显示
    public static final int APP_FILTER_TOP = 0;
    public static final int APP_FILTER_HEAD = 9;
    public static final int OPEN_MAGIC_QUESTION = 1;//神奇答疑是否开通

    public static final int MAGIC_WORK_APP = 1;
    public static final int SYNC_LESSON_APP = 2;
    public static final int OTHER_APP = 3;

    //参数
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";

    //弱项热度
    public static final int REVIEW_HOT_0 = 0;
    /**
     * Heat values are matched exactly by MagicHelper.getReViewHot, so only these six steps pick
     * their own image.
     */
    public static final int REVIEW_HOT_20 = 20;
    public static final int REVIEW_HOT_40 = 40;
    public static final int REVIEW_HOT_60 = 60;
    public static final int REVIEW_HOT_80 = 80;
    public static final int REVIEW_HOT_100 = 100;
    //子榜单排位
    public static final String GLOBAL_APP_TYPE = "GLOBAL_APP_TYPE";

    public static final int REQUEST_CODE_SYNC_CLASS_GAME = 0;



    /**
     * 具体榜单属于哪个集合,子榜单排位时使用
     */
    public static int transMagicTagToCluster(String tag) {
        // A String switch throws NullPointerException on a null tag, and matching is
        // case-sensitive, so "t1" and every unlisted tag, TO included, fall to the default.
        switch (tag) {
            case PROD_MAGIC_WORK:
                return 12;
            case PROD_MAGIC_WORK_VACATION:
                return 15;
            case PROD_MAGIC_WORK_OLYMPICS:
                return 13;
            case PROD_MAGIC_WORK_EDUCATION:
                return 14;
            default://特殊处理
                return -3301;
        }
    }


}
