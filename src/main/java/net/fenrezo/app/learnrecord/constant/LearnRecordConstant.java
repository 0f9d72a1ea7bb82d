/*
 * Gathers the integer and string codes used across learning-record screens, such as homework
 * answers, topic and VIP statuses, period types and tabs. It also has three static helpers that
 * keep no state of their own. getPeriodTypeStr maps a period code to a Chinese label,
 * getCoachLimitCount reads a limit from XLGlobalManager with a fallback of 2, and
 * getBuySubjectCount counts bought subjects.
 */
package net.fenrezo.app.learnrecord.constant;

import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubjectList;

public class LearnRecordConstant {

    public static final int HOME_WORK_ANSWER_TRUE = 1;
    public static final int HOME_WORK_ANSWER_FALSE = 0;

    public static final int IMPROVE_BASIC_TOPIC_STATUS_UN_DO = 0;
    public static final int IMPROVE_BASIC_TOPIC_STATUS_ALREADY_DO = 2;
    /**
     * Each cold status is its base status plus 10, so UN_DO 0 becomes 10 and ALREADY_DO 2 becomes
     * 12.
     */
    public static final int IMPROVE_BASIC_TOPIC_STATUS_COLD = 10;
    public static final int IMPROVE_BASIC_TOPIC_STATUS_ALREADY_DO_COLD = 12;

    public static final int IMPROVE_BASIC_VIP_STATUS_NO_BUY = 0;
    public static final int IMPROVE_BASIC_VIP_STATUS_BUY = 1;
    public static final int IMPROVE_BASIC_VIP_STATUS_OVERDUE = 2;

    public static final int IS_VIP = 1;
    public static final int IS_OUT_VIP = 2;
    public static final int IS_NOT_VIP = 3;
    /**
     * Key under which getCoachLimitCount looks up the limit in XLGlobalManager.
     */
    public static final String GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT = "GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT";

    public static final String DOACTION_REFRESH = "action_refresh";
    public static final String DOACTION_REFRESH_COMPLETE = "action_refresh_complete";

    public static final String SUBJECT_ALL = "-1";

    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;

    public static final int WRONG_TYPE_CORRECT = 1;
    public static final int WRONG_TYPE_PARCTICE = 2;

    //数据时间类型
    public static final int PERIOD_TYPE_DAY = 1;
    public static final int PERIOD_TYPE_WEEK = 2;
    public static final int PERIOD_TYPE_MONTH = 3;
    public static final int PERIOD_TYPE_TERM = 4;//学期
    /**
     * getPeriodTypeStr has no case for 8, so this type gets an empty label.
     */
    public static final int PERIOD_TYPE_LAST_SEVEN_DAYS = 8;//近七天

    //今日、昨日、近七天、本月、周
    public static final int TAB_TODAY = 2;//今日
    /**
     * Tab codes do not follow display order: yesterday is 1 and today is 2.
     */
    public static final int TAB_YESTERDAY = 1;//昨日
    public static final int TAB_SEVEN_DAY = 3;//近七天
    public static final int TAB_MONTH = 4;//月
    public static final int TAB_WEEK = 5;//周

    public static final String PARAM_KNOWLEDGE_POINT = "以IRT项目反应理论及艾宾浩斯遗忘曲线为理论基础，通过大数据技术充分考量学生的学习能力、题目难易程度、遗忘程度等客观学习因素，科学的分析得出学生对于该知识点掌握的概率，当掌握概率≥75%时，表明该学生对该知识点已掌握。";

    /**
     * Any code without a case, such as 8 or 0, falls through and returns the empty string.
     */
    public static String getPeriodTypeStr(int periodType) {
        String periodStr = "";
        switch (periodType) {
            case LearnRecordConstant.PERIOD_TYPE_DAY:
                periodStr = "日";
                break;
            case LearnRecordConstant.PERIOD_TYPE_MONTH:
                periodStr = "月";
                break;
            case LearnRecordConstant.PERIOD_TYPE_WEEK:
                periodStr = "周";
                break;
            case LearnRecordConstant.PERIOD_TYPE_TERM:
                periodStr = "学期";
                break;
        }
        return periodStr;
    }

    public static int getCoachLimitCount() {
        // The stored value is cast to int, so it must be an Integer. When the key is absent, the
        // limit is 2.
        return XLGlobalManager.getInstance().containsKey(GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT)
                ? (int) XLGlobalManager.getInstance().getTempVariable(GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT)
                : 2;
    }

    //计算购买学科数量
    public static int getBuySubjectCount(List<RE_ImproveBasicSubjectList.WrapperBean> subjects) {
        // Whatever CommonUtil.isEmpty reports as empty yields 0 without iterating.
        if (CommonUtil.isEmpty(subjects)) {
            return 0;
        }
        int count = 0;
        for (RE_ImproveBasicSubjectList.WrapperBean wrapper : subjects) {
            // Only status 1 counts, not overdue 2 or not bought 0, so efVip values 1, 2, 1, 0 give
            // 2.
            if (wrapper.efVip == IMPROVE_BASIC_VIP_STATUS_BUY) {
                count++;
            }
        }
        return count;
    }
}
