/*
 * Integer codes shared across the OA screens: page size, enable flags, log types and read states,
 * request flags, application and approval statuses, list page kinds and application content types.
 * Several groups reuse the same small numbers, so a value only means something together with the
 * group it is compared against.
 */
package net.fenrezo.app.oa.util.helper;

public class Constants {
    public static final int PAGE_SIZE = 20;

    public static final int OPERATE_DISABLE = 0;
    public static final int OPERATE_ENABLE = 1;

    public static final int LOG_TYPE_DAY = 1;
    public static final int LOG_TYPE_WEEK = 2;
    public static final int LOG_TYPE_MONTH = 3;
    public static final int LOG_TYPE_TRAVEL = 4;

    //0.全部, 1已读, 2未读
    public static final int READSTATE_ALL = 0;
    public static final int READSTATE_READ = 1;
    public static final int READSTATE_UNREAD = 2;

    /**
     * These two are single distinct bits, so they can be combined with bitwise OR and tested
     * separately with AND.
     */
    public static final int RC_FILTER = 0x01;
    public static final int RC_OPERATE = 0x02;


    public static final int APPLY_STATUS_NULL = 0;//全部
    public static final int APPLY_STATUS_ING = 1;
    public static final int APPLY_STATUS_OK = 2;
    public static final int APPLY_STATUS_REFUSE = 3;


    /**
     * APPROVE_ALL below shares the value 0 with APPROVE_BEFORE, so code that receives 0 cannot
     * tell those two apart.
     */
    public static final int APPROVE_BEFORE = 0;
    public static final int APPROVE_ING = 1;
    public static final int APPROVE_REJECT = 2;
    public static final int APPROVE_PASS = 3;
    public static final int APPROVE_CANCEL = 5;
    public static final int APPROVE_FINISH = 6;
    public static final int APPROVE_START = 7;
    public static final int APPROVE_ALL = 0;//全部

    public static final int PAGE_MY_APPLY = 1;
    public static final int PAGE_MY_APPROVE = 2;
    public static final int PAGE_MY_SEND = 3;

    public static final int APPLY_TYPE_ALL = 0;

    /**
     * Application type codes 0 to 14 never repeat: 1 to 8 are content kinds, 9 and 10 are process
     * and copy, 11 to 13 are purchase and apply groupings, and 14 is the title.
     */
    public static final int APPLY_TYPE_TITLE = 14;//抬头

    public static final int APPLY_TYPE_CONTENT_NORMAL = 1;
    public static final int APPLY_TYPE_CONTENT_LEAVE = 2;
    public static final int APPLY_TYPE_CONTENT_BUSINESS = 3;
    public static final int APPLY_TYPE_CONTENT_BUY = 4;
    public static final int APPLY_TYPE_CONTENT_MEETING = 5;
    public static final int APPLY_TYPE_CONTENT_APPLY = 6;
    public static final int APPLY_TYPE_CONTENT_CHECK_ON = 7;
    public static final int APPLY_TYPE_FILE = 8;

    public static final int APPLY_TYPE_CONTENT_BUY_TITLE = 11;
    public static final int APPLY_TYPE_CONTENT_BUY_ALL = 12;
    public static final int APPLY_TYPE_CONTENT_APPLY_ALL = 13;


    //过程
    public static final int APPLY_TYPE_PROCESS = 9;
    //抄送
    public static final int APPLY_TYPE_COPY = 10;

    /**
     * 日志的查询筛选
     */
    public static final int LOG_LIST_MY_SUBMISSION = 0; //查询我提交的日志
    public static final int LOG_LIST_MY_RECEIVE = 1;// 查询我收到的日志

    /**
     * 日志层面的 读取状态  0 未读  1已读
     */
    public static final int RE_LOG_RREADSTATE_UNREAD = 0;
    /**
     * Unlike READSTATE_* above, where 1 is read and 2 is unread, here 0 is unread and 1 is read,
     * so the two sets must not be mixed.
     */
    public static final int RE_LOG_RREADSTATE_READ = 1;

    /**
     * 日志层面的 日志类型 (1日志，2周计划，3月计划，4出差日志)
     */
    public static final int RE_LOG_TYPE_DAY = 1;
    public static final int RE_LOG_TYPE_WEEK = 2;
    public static final int RE_LOG_TYPE_MONTH = 3;
    public static final int RE_LOG_TYPE_TRAVEL = 4;


}
