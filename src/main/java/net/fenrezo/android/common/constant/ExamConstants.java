/*
 * Integer and string codes for exam kind, scope, paper, progress, result, marking, ranking and
 * student status, plus three predicates built on them. The codes are plain ints, so which scale a
 * number belongs to depends on where it came from. Several groups reuse the same small numbers,
 * starting at 0 or 1.
 */
package net.fenrezo.android.common.constant;

public class ExamConstants {

    /**
     * Exam kind codes; isExamGetStatistic compares its type argument with EXAM_E_TYPE_V2_MONTH.
     */
    public static final int EXAM_E_TYPE_V2_UNIT = 1;//单元
    public static final int EXAM_E_TYPE_V2_WEEK = 2;//周测
    public static final int EXAM_E_TYPE_V2_MONTH = 3;//月考
    public static final int EXAM_E_TYPE_V2_MID_TERM = 4;//期中
    public static final int EXAM_E_TYPE_V2_END_TERM = 5;//期末
    public static final int EXAM_E_TYPE_V2_MOCK = 6;//模拟

    /**
     * Exam scope codes on the V2 scale; isExamGetStatistic compares its uType argument with
     * EXAM_U_TYPE_V2_CLASS.
     */
    public static final int EXAM_U_TYPE_V2_CLASS = 1;//班级
    public static final int EXAM_U_TYPE_V2_SCHOOL = 2;//学校
    public static final int EXAM_U_TYPE_V2_UNION = 3;//联片

    /**
     * A second, six-level scope scale whose values 1 to 3 overlap the V2 scale above.
     */
    public static final int EXAM_U_TYPE_NOT_UNION = 1;
    public static final int EXAM_U_TYPE_SCHOOL = 2;
    public static final int EXAM_U_TYPE_AREA = 3;
    public static final int EXAM_U_TYPE_CITY = 4;
    public static final int EXAM_U_TYPE_PROVINCE = 5;
    public static final int EXAM_U_TYPE_COUNTRY = 6;

    public static final int EXAM_TYPE_NO_PAPER = 0; //无试卷
    public static final int EXAM_TYPE_HAS_PAPER = 1; //有试卷

    public static final int EXAM_WAIT_WRITE_IN = 4; //待录分
    public static final int EXAM_WAIT_UPLOAD = 7; //待上传
    public static final int EXAM_WAIT_CHECK = 8;

    /**
     * EXAM_UNDER_LINE and EXAM_HAS_START both equal 2, so a value of 2 matches either name.
     */
    public static final int EXAM_IN_LINE = 1; //等待考试
    public static final int EXAM_UNDER_LINE = 2; //考试中
    public static final int EXAM_HAS_START = 2;
    public static final int EXAM_BEFORE = 3; //结束考试

    /**
     * Membership flags: both -1 and 0 are commented as not joined, and only 1 means joined.
     */
    public static final int EXAM_LIST_STU_UNJION = -1;//未加入
    public static final int EXAM_LIST_STU_UNADD = 0;//未加入
    public static final int EXAM_LIST_STU_ADDED = 1;//加入

    public static final int EXAM_RESULT_STATUS_JOIN = 1;//结果已出
    public static final int EXAM_RESULT_STATUS_ABSENT = 2;//缺考
    public static final int EXAM_RESULT_STATUS_WAIT_ADD = 3;//待加入
    public static final int EXAM_RESULT_STATUS_UN_MARK = 4; //未录分
    public static final int EXAM_RESULT_STATUS_UN_UPLOAD = 5; //未上传

    public static final int EXAM_MARK_STATUS_UN_LOADED = 0;//没有加载过成绩
    public static final int EXAM_MARK_STATUS_LOADED = 1;//已经加载过成绩
    public static final int EXAM_MARK_STATUS_CHECKED = 2;//已经提交过成绩
    public static final int EXAM_MARK_STATUS_GET_STATISTIC = 3; //提交后获取成绩

    public static final int EXAM_RESULT_OUT = 5;
    public static final int EXAM_RESULT_STATISTIC_ING = 6;

    public static final int EXAM_RANKING_1 = 1;//冠军
    public static final int EXAM_RANKING_2 = 2;//亚军
    public static final int EXAM_RANKING_3 = 3;//季军
    public static final int EXAM_RANKING_NO_RANK = 0;//无名

    public static final int EXAM_STUDENT_RANK_STATE_CLASS = 2;//学生排名:班级
    public static final int EXAM_STUDENT_RANK_STATE_SCHOOL = 3;//学生排名:学校
    public static final int EXAM_STUDENT_RANK_STATE_AREA = 4;//学生排名:地区

    public static final int EXAM_STUDENT_STATUS_TO_ABSENT = 0;//缺考
    public static final int EXAM_STUDENT_STATUS_TO_UN_LOAD = 1;//未录分

    /**
     * Per-student exam states 1 to 7 that the predicates below test against.
     */
    public static final int EXAM_STU_IN = 1; //等待考试
    public static final int EXAM_STU_HAS_START = 2; //考试中
    public static final int EXAM_STU_BEFORE = 3; //结束考试
    public static final int EXAM_STU_FINISH_WITHOUT_ANSWER = 4; //完成 没有答案
    public static final int EXAM_STU_FINISH_WITH_ANSWER = 5; // 完成 有答案
    public static final int EXAM_STU_NOT_JOIN = 6; //未参加考试
    public static final int EXAM_STU_NOT_RESULT_OUT = 7;

    public static final String EXAM_QUESTION_JUDGE_WRONG_STR = "X";
    public static final String EXAM_QUESTION_JUDGE_RIGHT_STR = "√";
    public static final String EXAM_QUESTION_JUDGE_RIGHT_CH = "正确";
    public static final String EXAM_QUESTION_JUDGE_WRONG_CH = "错误";

    public static final String PARAM_EXAM_ID = "PARAM_EXAM_ID";
    public static final String PARAM_ENEID = "PARAM_ENEID";

    /**
     * Class-scope monthly exams count as having results even before resultStatus reaches
     * EXAM_RESULT_OUT, but some user scores are always required. Example: resultStatus 0, type 3,
     * uType 1, userScoreCount 2 gives true, while the same inputs with userScoreCount 0 give
     * false.
     */
    public static boolean isExamGetStatistic(int resultStatus,int type, int uType, int userScoreCount) {
        //班级月考 没有学校 直接视为结果已出
        return ((uType == EXAM_U_TYPE_V2_CLASS && type == EXAM_E_TYPE_V2_MONTH) || resultStatus == EXAM_RESULT_OUT)
                && userScoreCount > 0;
    }

    /**
     * True for status 3 or 2, or whenever stuCount is 0, whatever the status.
     */
    public static boolean isExamStatusBeforeOrHasStartOrNoStu(int examStatus, int stuCount) {
        return examStatus == EXAM_STU_BEFORE || examStatus == EXAM_STU_HAS_START || stuCount == 0;
    }

    /**
     * Only status 4 (finished, no answer) leads to score entry; status 5 does not.
     */
    public static boolean isGoToScoreInput(int examStatus) {
        return examStatus == EXAM_STU_FINISH_WITHOUT_ANSWER;
    }
}
