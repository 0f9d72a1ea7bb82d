/*
 * Constant codes for homework types, assignment modes, scoring values, question kinds, cache and
 * intent keys, and list filters. It also provides one lookup that turns a question-type number
 * into its display label. Most groups are small ints or short digit strings whose values repeat
 * across groups, so a value means nothing without knowing which group it came from. Several pairs
 * inside one group share a value too.
 */
package net.fenrezo.android.common.constant;

public class HomeWorkConstant {

    /**
     * A compile-time false constant, so every check against it has a fixed outcome.
     */
    public static final boolean IS_OPEN_LATEX = false;

    public static final String KEY_WORKID = "KEY_WORKID";
    public static final String KEY_QUESTNUM = "KEY_QUESTNUM";
    public static final String KEY_SUBJECTID = "KEY_SUBJECTID";
    public static final String KEY_COACHTYPE = "KEY_COACHTYPE";

    /**
     * -1 marks a homework that is not smart homework; the type codes that follow run 1 to 14.
     */
    public static final int HOME_WORK_NOT_SMART_HOMEWORK = -1;
    public static final int HOME_WORK_TYPE_PREP = 1;
    public static final int HOME_WORK_TYPE_SYNC = 2;
    /**
     * HOME_WORK_TYPE_SYNC_CLASS and HOME_WORK_TYPE_GAME both equal 3, so a type of 3 matches
     * either name.
     */
    public static final int HOME_WORK_TYPE_SYNC_CLASS = 3;
    public static final int HOME_WORK_TYPE_GAME = 3;
    public static final int HOME_WORK_TYPE_SPEAK = 4;
    public static final int HOME_WORK_TYPE_LISTEN = 5;
    public static final int HOME_WORK_TYPE_EXTRA_LESSON = 6;
    public static final int HOME_WORK_TYPE_REVERT_LESSON = 7;
    public static final int HOME_WORK_TYPE_IN_LESSON = 8;
    public static final int HOME_WORK_TYPE_FAMIlY = 9;
    public static final int HOME_WORK_TYPE_COACH = 10;
    public static final int HOME_WORK_SMART_HOMEWORK = 11;
    public static final int HOME_WORK_TYPE_WRONG = 12;
    public static final int HOME_WORK_FAST_HOMEWORK = 13;
    public static final int HOME_WORK_TYPE_JIAOFU = 14;
    // 0：智能， 1：试卷加工 2：快速作业 3：教辅作业
    public static final String ASSIGN_HOMEWORK_SMART = "0";
    public static final String ASSIGN_HOMEWORK_QUESTION_BANK = "1";
    public static final String ASSIGN_HOMEWORK_FLIP_CLASS = "2";
    public static final String ASSIGN_HOMEWORK_JIAOFU = "3";

    public static final String SCORE_UN_DO = "未做";
    public static final String SCORE_WRONG = "错误";
    public static final String SCORE_RIGHT = "正确";
    public static final String SCORE_UN_CORRECT = "未改";
    public static final String SCORE_D = "D";
    public static final String SCORE_C = "C";
    public static final String SCORE_B = "B";
    public static final String SCORE_A = "A";
    /**
     * Judge marks and question kinds are digit strings; note that QUESTION_TYPE_OBJ is "2" and
     * QUESTION_TYPE_SUB is "1".
     */
    public static final String QUESTION_JUDGE_X = "0";
    public static final String QUESTION_JUDGE_HOOK = "1";
    public static final String QUESTION_TYPE_OBJ = "2"; // 客观题
    public static final String QUESTION_TYPE_SUB = "1"; // 主观题


    /**
     * 作业批改的分值
     */
    public static final String HOME_WORK_SCORE_TYPE_A = "1";
    public static final String HOME_WORK_SCORE_TYPE_B = "2";
    public static final String HOME_WORK_SCORE_TYPE_C = "3";
    public static final String HOME_WORK_SCORE_TYPE_D = "4";
    public static final String HOME_WORK_SCORE_TYPE_E = "5";
    public static final String HOME_WORK_SCORE_TYPE_F = "6";
    public static final String HOME_WORK_SCORE_TYPE_G = "7";
    public static final String HOME_WORK_SCORE_TYPE_H = "8";
    /**
     * The right/wrong and status values reuse grade digits: WRONG and NOT_CHECK are both "0",
     * CORRECT equals TYPE_A's "1", and NOT_DO equals TYPE_H's "8".
     */
    public static final String HOME_WORK_SCORE_TYPE_WRONG = "0";
    public static final String HOME_WORK_SCORE_TYPE_CORRECT = "1";
    public static final String HOME_WORK_SCORE_TYPE_NOT_DO = "8";
    public static final String HOME_WORK_SCORE_TYPE_NOT_CHECK = "0";



    public static final String ACTION_ALERT_UNSUBMIT_STUDENT = "ACTION_ALERT_UNSUBMIT_STUDENT";

    public static final String CACHE_KEY_DB_VERSION = "CACHE_KEY_DB_VERSION";
    public static final String CACHE_KEY_CLASS = "CACHE_KEY_CLASS";
    public static final String CACHE_KEY_SUBJECT = "CACHE_KEY_SUBJECT";
    public static final String CACHE_KEY_WORK_TYPE = "CACHE_KEY_WORK_TYPE";
    public static final String ACTION_OPEN_EDIT_COMMENT_DIALOG = "ACTION_OPEN_EDIT_COMMENT_DIALOG";


    public static final String  HOMEWORK_GUIDANCE_UPLOAD_TAG = "HOMEWORK_GUIDANCE_UPLOAD_TAG";

    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_ELSE = 2;


    /**
     * 新建作业的问题的类型
     */
    public static String getCreateQuestionType(int type) {
        // Uses its own numbering, unrelated to the QUESTION_TYPE_* strings. For example, 11 gives
        // the single-choice label and 2 the true-or-false label, while any unlisted number,
        // including 1, returns an empty string.
        switch (type) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 3:
                return "填空题";
            case 2:
                return "判断题";
            case 4:
                return "主观题";
            case 5:
                return "英语题";
            case 6:
                return "翻转课堂讨论题";
            default:
                return "";
        }
    }

    /**
     * Bracketed markers; the names suggest they mark blanks in question text sent to or from the
     * server.
     */
    public static final String SERVER_INPUT_TAG = "[Space]";
    public static final String SERVER_INPUT_G_TAG = "[SpaceG]";

    public static final String CHALLENGE_QUESTION_STATUS_COMPLETE = "1";


    /**
     * 新老师作业列表的筛选
     */
    public static final String WORK_STATUS_TEACHER_TAKEN = "10";
    /**
     * Teacher and student filters reuse "00", "10" and "11" with different meanings, so a status
     * string must be read with the matching set.
     */
    public static final String WORK_STATUS_TEACHER_WAIT_TAKE = "11";
    public static final String WORK_STATUS_TEACHER_WAIT_PUBLISH = "12";
    public static final String WORK_STATUS_TEACHER_OVER_DATE = "00";

    /**
     * "11" means correction complete for students, while "20" is the in-correction state; the two
     * sets are not ordered alike.
     */
    public static final String WORK_STATUS_STUDENT_OVER_DATE = "00";
    public static final String WORK_STATUS_STUDENT_NOT_SUBMIT = "10";
    public static final String WORK_STATUS_STUDENT_CORRECTING = "20";
    public static final String WORK_STATUS_STUDENT_CORRECT_COMPLETE = "11";

    /**
     * 建议提的资源个数
     */
    public static final int SUGGEST_RESOURCE_SIZE = 9;

    /**
     * The display text for the practice-time cap, paired with the numeric cap of 99 below.
     */
    public final static String MAX_PRACTICE_TIME_PLUS = "99:00:00+";
    public final static long MAX_PRACTICE_TIME = 99;


    public static final int SUBMIT_WORK_IN_DATA = 1;
    public static final int SUBMIT_WORK_OUT_DATA = 2;

    /**
     * STATE_FINISHED and STATE_OUT_DATE both equal 1.
     */
    public static final int STATE_UNFINISHED= 0;
    public static final int STATE_FINISHED= 1;

    public static final int STATE_OUT_DATE = 1;



    /**
     * 翻转课堂 状态
     */
    public static final int STATUS_COACH_OVERDUE = 0;
    /**
     * Coach states: 0 overdue, 1 unfinished, 2 finished, 3 not started.
     */
    public static final int STATUS_COACH_UNFINISH = 1;
    public static final int STATUS_COACH_FINISH = 2;
    public static final int STATUS_COACH_UN_START = 3;

}
