/*
 * Holds the shared int state codes and String type tags for the home page code. Int codes in
 * different groups reuse the same small values, such as 0 to 2, so a code has meaning only within
 * its own group. The String tags listed in TRACE_TYPE_ARR form the whitelist that
 * HomePageUtil.filterAvailableType checks each TraceDTO.type against. Any tag left out of that
 * array gets its items dropped from the filtered list.
 */
package net.fenrezo.xuelets.app.user.homepage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface HomePageConstant {
    int TAKE_COURSE_IDLE = 0;
    int TAKE_COURSE_GOING = 1;
    int TAKE_COURSE_FINISH = 2;
    int TAKE_COURSE_WAIT_STU_CONFIRM = 3;
    int TAKE_COURSE_HAD_STU_CONFIRM = 4;
    /**
     * The take-course codes fall into three separate bands, 0–4, 11–12 and 21–22, so a range check
     * written for one band does not cover the others.
     */
    int TAKE_COURSE_WAIT_TAKE = 11;
    int TAKE_COURSE_HAD_TAKE = 12;
    int TAKE_COURSE_WAIT_CONFIRM = 21;
    int TAKE_COURSE_HAD_CONFIRM = 22;

    int EVA_TYPE_IDLE = 0;
    int EVA_TYPE_RUNNING = 1;
    int EVA_TYPE_COMPLETE = 2;

    int EXAM_TYPE_IDLE = 0;
    int EXAM_TYPE_RUNNING = 1;
    int EXAM_TYPE_COMPLETE = 2;
    /**
     * SUBMITTED has a larger value than COMPLETE, so a test such as state >= EXAM_TYPE_COMPLETE
     * also matches a submitted exam.
     */
    int EXAM_TYPE_SUBMITTED = 3;//等待老师阅卷或者待反馈

    //老师评价状态
    int TCH_EVAL_STATUS_SELF = 1;
    int TCH_EVAL_STATUS_WAIT = 2;
    int TCH_EVAL_STATUS_OTHER = 3;//他评
    int TCH_EVAL_STATUS_FINISHED = 4;//已评
    int TCH_EVAL_STATUS_DELETE = 5;//已删除

    int AI_COACH_SELF = 1;
    int AI_COACH_PARENT = 2;
    int AI_COACH_ENDLESS = 3;

    int EXAM_IS_COMPLETE_INPUT = 0;
    int EXAM_IS_COMPLETE_CONTINUE = 1;
    int EXAM_IS_COMPLETE_FINISH = 2;

    int TCH_TYPE_CREATE_MY_SELF = 1;
    int TCH_TYPE_SELF = 2;
    int TCH_TYPE_OTHER = 3;

    int STATE_PRE = 0;
    int STATE_ING = 1;
    int STATE_FIN = 2;

    String EXAM = "EXAM";
    String SUCCESS_EXAM = "SUCCESS_EXAM";
    String LESSON = "LESSON";
    String TEACHING_PLAN = "TEACHING_PLAN";
    String EVALUATION = "EVALUATION";
    String OA_LOG = "OA_LOG";
    String IMPROVING = "IMPROVING";
    String CLASS_APPLY = "CLASS_APPLY";
    String OA_APPLY = "OA_APPLY";
    String NOTICE = "NOTICE";
    String BIRTHDAY = "BIRTHDAY";
    String R_WORK = "R_WORK";
    String TAKE_COURSE = "TAKE_COURSE";
    //老师评价
    String TCH_EVALUATION = "TCH_EVALUATION";
    // 老师的AI任务
    String AI_COUCH = "AI_COUCH";
    String WRONG_COUCH = "WRONG_COUCH";
    String TRAIN = "TRAIN";
    String TIMECARD = "TIMECARD";

    //课程闪卡
    String FLASH_CARD = "FLASH_CARD";

    /**
     * The constant's name and its value differ. Matching against incoming data uses the string
     * "STRONG_BASE", not the field name.
     */
    String IMPROVE_BASIC = "STRONG_BASE";


    // 申请审核状态
    int OA_APPLY_STATE_VERIFYING = 1;
    int OA_APPLY_STATE_UNPASS = 2;
    int OA_APPLY_STATE_PASS = 3;
    int OA_APPLY_STATE_COMPLETE = 4;
    int OA_APPLY_STATE_RECALL = 5;

    /**
     * filterAvailableType tests only whether a tag is present, with a linear scan, so the order
     * here does not affect the result. A tag repeated here is harmless, and a tag missing from
     * here causes its items to be removed.
     */
    String[] TRACE_TYPE_ARR = {BIRTHDAY, R_WORK, EXAM, OA_APPLY, CLASS_APPLY, EVALUATION, TEACHING_PLAN, LESSON, TAKE_COURSE, OA_LOG, NOTICE, WRONG_COUCH, AI_COUCH, SUCCESS_EXAM, IMPROVING, TRAIN, TIMECARD,TCH_EVALUATION,IMPROVE_BASIC,IMPROVE_BASIC,FLASH_CARD};

    /**
     * With SOURCE retention the compiler discards this member-less annotation. It can mark fields,
     * locals and parameters, but it has no effect at run time.
     */
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface TraceDTOType {

    }

    // 日报 周报 月报 出差报告
    int OA_LOG_TYPE_DAY = 1;
    int OA_LOG_TYPE_WEEK = 2;
    int OA_LOG_TYPE_MONTH = 3;
    int OA_LOG_TYPE_TRIP = 4;

    // 通用申请 请假申请 出差申请 日常采购申请 会议申请 费用申请 考勤补签 类型
    int OA_APPLY_TYPE_COMMON = 1;
    int OA_APPLY_TYPE_LEAVE = 2;
    int OA_APPLY_TYPE_TRIP = 3;
    int OA_APPLY_TYPE_PURCHASE = 4;
    int OA_APPLY_TYPE_MEETING = 5;
    int OA_APPLY_TYPE_EXPENSE = 6;
    int OA_APPLY_TYPE_CHECK_ON = 7;
}
