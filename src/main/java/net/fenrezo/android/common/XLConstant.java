/*
 * Gathers shared constants: string flags, a page size, download control values with source-only
 * marker annotations, app type keys, question type codes and screen positions. getQuestionTypeText
 * maps a question type code to its Chinese label, or to an empty string.
 */
package net.fenrezo.android.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.tools.ConvertUtil;

public class XLConstant {
    public static final String YES_STR = "1";
    public static final String NO_STR = "0";

    public static final String SEX_BOY = "0";
    public static final String SEX_GIRL = "1";

    public static final String RMB_SYMBOL = "¥";

    /**
     * Not final, unlike the flags around it, so code can reassign it at runtime; it starts true.
     */
    public static boolean IS_RONG_YUN_CLOSE = true;

    //--------------------------------自定义--------------------------------------------------------

    public static final int NO_INT = 0;//数据、条目等个数为0

    public static final int YES_INT = 1;//对应布尔值为True时

    public static final int QUERY_PAGE_SIZE = 20;

    public static final float GOLD_RATE = 0.618f;

    //客户端、服务器端标签文本替换
    public static final String SERVER_INPUT_TEXT = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]";
    public static final String SERVER_LATEX_INPUT_TEXT = "[SpaceG]";

    //----------------------- 下载控制相关

    public static final int IDLE = 0;

    public static final int RUNNING = 1;

    public static final int PAUSE = 2;

    public static final int FINISH = 3;

    /**
     * SOURCE retention means the compiler drops this annotation; it has no members and checks
     * nothing, so it marks IDLE, RUNNING, PAUSE and FINISH (0 to 3) as the intended values only by
     * convention.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionState {
    }


    public static final int LOW = 0;

    public static final int HIGH = 1;

    /**
     * Same source-only marker pattern for LOW (0) and HIGH (1).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }

    public static final int FIFO = 0;//先进先出

    public static final int FILO = 1;

    /**
     * Same source-only marker pattern for FIFO (0) and FILO (1).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueueType {
    }

    /**
     * 1024 * 1024 = 1048576, so dividing a byte count by it gives megabytes: 5242880 / 1048576 =
     * 5.
     */
    public static final int BYTES_TO_MB_UNIT = 1024 * 1024;//1M

    /**
     * App type keys are strings, not ints, and they are not contiguous: 1, 9, 3, 2, 7, 166, 11,
     * 15.
     */
    public static final String APP_TYPE_TEACHER_STUDENT = "1";
    public static final String APP_TYPE_LAUNCHER = "9";//我要学
    public static final String APP_TYPE_PARENT = "3";
    public static final String APP_TYPE_EDUCATION_MANAGER = "2";// 教务
    public static final String APP_TYPE_XIAO_BU = "7";//校务
    public static final String APP_TYPE_XBZC = "166";
    public static final String APP_TYPE_QIANG_JI = "11"; //强基appKey
    public static final String APP_TYPE_HAPPY_LEARN = "15";//乐学appKey

    //统一管理所有 question type
    //填空
    public static final int QUESTION_TYPE_FILL_TEXT = 3;
    //主观
    public static final int QUESTION_TYPE_SUBJECTIVE = 4;
    //英语
    public static final int QUESTION_TYPE_ENGLISH = 5;
    //课堂讨论
    public static final int QUESTION_TYPE_DISCUSS = 6;
    //翻转课堂
    public static final int QUESTION_TYPE_REVERT = 6;
    //同步课堂
    public static final int QUESTION_TYPE_SYNC_CLASS = 7;
    //组合习题
    public static final int QUESTION_TYPE_PREP = 9;
    //智能习题
    public static final int QUESTION_TYPE_SMART = 11;
    //单选
    public static final int QUESTION_TYPE_SINGLE_SELECT = 11;
    //多选
    public static final int QUESTION_TYPE_MULTI_SELECT = 12;
    //判断
    public static final int QUESTION_TYPE_JUDGE = 2;
    //客观
    public static final int QUESTION_TYPE_OBJECTIVE = 2;
    //全部
    public static final int QUESTION_TYPE_ALL = 0;
    //游戏
    public static final int QUESTION_TYPE_GAME = 101;
    //口语
    public static final int QUESTION_TYPE_SPEAK = 51;
    //听力
    public static final int QUESTION_TYPE_LISTEN = 52;
    //中转英
    public static final int QUESTION_TYPE_TO_ENGLISH = 53;
    //英转中
    public static final int QUESTION_TYPE_TO_CHINESE = 54;
    //课外作业
    public static final int QUESTION_TYPE_EXTRA = 999;

    /**
     * Converts the string through ConvertUtil.toInt and then calls the int version, so both
     * overloads return the same labels.
     */
    public static String getQuestionTypeText(String questionType) {
        return getQuestionTypeText(ConvertUtil.toInt(questionType));
    }

    /**
     * Codes without a case, such as 0, 5, 7, 9 and 101, return an empty string. Some values are
     * shared by two constants, and each such value reaches the one case listed: 6 gives 翻转课堂, 11
     * gives 单选题 and 2 gives 判断题. For example, 999 gives 课外作业.
     */
    public static String getQuestionTypeText(int questionType) {
        String type = "";
        switch (questionType) {
            case XLConstant.QUESTION_TYPE_SINGLE_SELECT:
                type = "单选题";
                break;
            case XLConstant.QUESTION_TYPE_MULTI_SELECT:
                type = "多选题";
                break;
            case XLConstant.QUESTION_TYPE_FILL_TEXT:
                type = "填空题";
                break;
            case XLConstant.QUESTION_TYPE_JUDGE:
                type = "判断题";
                break;
            case XLConstant.QUESTION_TYPE_SUBJECTIVE:
                type = "主观题";
                break;
            case XLConstant.QUESTION_TYPE_REVERT:
                type = "翻转课堂";
                break;
            case XLConstant.QUESTION_TYPE_SPEAK:
                type = "口语题";
                break;
            case XLConstant.QUESTION_TYPE_LISTEN:
                type = "听力题";
                break;
            case XLConstant.QUESTION_TYPE_TO_ENGLISH:
                type = "中译英";
                break;
            case XLConstant.QUESTION_TYPE_TO_CHINESE:
                type = "英译中";
                break;
            case QUESTION_TYPE_EXTRA:
                type = "课外作业";
                break;
        }
        return type;
    }

    public static final int POS_LEFT = 0;

    public static final int POS_TOP = 1;

    public static final int POS_RIGHT = 2;

    public static final int POS_BOTTOM = 3;


    /**
     * Same source-only marker for POS_LEFT, POS_TOP, POS_RIGHT and POS_BOTTOM, numbered 0 to 3
     * clockwise from the left.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionType {
    }


    /**
     * Interface fields are implicitly public static final; states run from 1 to 3, while method
     * types start at 2, with no 1 defined here.
     */
    public interface QualityEval {
        int STATE_PRE = 1;//未启动
        int STATE_ING = 2; //已启动
        int STATE_FIN = 3; //已结束

        int METHOD_TYPE_SELF = 2;
        int METHOD_TYPE_EACH = 3;
        int METHOD_TYPE_PARENT = 4;
    }

}
