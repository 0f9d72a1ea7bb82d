/*
 * Turns the integer codes on exam records into yes/no answers, sets a rank label or medal icon,
 * trims trailing zeros from score text and builds key/value pairs from classes. The predicates
 * build on each other: sourceType 2 marks the offline case, testPaperType 1 the with-paper case,
 * and unionType 1 the non-union case, and isStudentListStatusEditable combines all three. All
 * methods are static and keep no state, so they can be called in any order.
 */
package net.fenrezo.xuelets.exam.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.homework.R;

public class ExamCommonHelper {

    /**
     * Makes the same test as isUnderLineAndHasPaper, reading the values straight from the list
     * item's fields.
     */
    public static boolean isUnderLineAndAnswerCard(RE_ExamIndexList.ExamIndexListBean examIndexListBean) {
        return examIndexListBean.sourceType == 2 && examIndexListBean.testPaperType == 1;
    }

    /**
     * Any testPaperType other than 1 counts as no paper, so both 0 and 2 pass when sourceType is
     * 2.
     */
    public static boolean isUnderLineAndNoPaper(int sourceType, int testPaperType) {
        return sourceType == 2 && testPaperType != 1;
    }

    public static boolean isUnderLineAndHasPaper(int sourceType, int testPaperType) {
        return sourceType == 2 && testPaperType == 1;
    }

    /**
     * 线下 没试卷 非统考
     */
    public static boolean isUnderLineNoPaperNotUnion(int sourceType, int testPaperType, int unionType) {
        return isUnderLineAndNoPaper(sourceType, testPaperType) && unionType == 1;
    }


    /**
     * 获取是线下 有试卷 统考
     */
    public static boolean isUnderLineAndHasPaperAndUnion(int sourceType, int testPaperType, int unionType) {
        // Any unionType other than 1 counts as union, so both 2 and 3 qualify.
        return isUnderLineAndHasPaper(sourceType, testPaperType) && unionType != 1;
    }

    public static boolean isUnderLineAndHasPaperAndNotUnion(int sourceType, int testPaperType, int unionType) {
        return isUnderLineAndHasPaper(sourceType, testPaperType) && unionType == 1;
    }

    /**
     * 是统考 并且提交时间在结束后
     *
     * @param unionType      统考判断
     * @param currentDirSort
     */
    public static boolean isUnionAndOverSubmitTime(int unionType, int currentDirSort) {
        // Example: unionType 2 with currentDirSort 5 or 6 gives true; unionType 1 gives false for
        // every currentDirSort.
        return unionType != 1 && (currentDirSort == 6 || currentDirSort == 5);
    }

    /**
     * 页面 学生列表的入口
     */
    public static boolean isStudentListStatusEditable(int sourceType, int testPaperType, int unionType, int submitState) {
        // Both branches need sourceType 2 and testPaperType 1, so the test reduces to this:
        // non-union is always editable, and union is editable only while
        // CommonUtil.isZero(submitState) holds. Example: unionType 2 with submitState 1 gives
        // false, and unionType 1 with submitState 1 gives true.
        return ((isUnderLineAndHasPaperAndUnion(sourceType, testPaperType, unionType) && CommonUtil.isZero(submitState))
                || isUnderLineAndHasPaperAndNotUnion(sourceType, testPaperType, unionType));
    }

    public static boolean isExamInLine(int examType) {
        return examType == 1;
    }


    /**
     * 是否是线下有试卷获取学生成绩试结果
     *
     * @param testPaperType 0：无试卷   1：有试卷
     */
    public static boolean isExamGetStudentResultForUnderLineHasPaper(int testPaperType) {
        // Any nonzero value, not only 1, returns true.
        return testPaperType != 0;
    }


    /**
     * Ranks 1 to 3 show a medal image and hide the text, 0 shows a dash, and any other value,
     * negatives included, shows the number. Each branch sets the visibility of both views, so the
     * result never depends on how the pair was left before.
     */
    public static void setRankValueImg(TextView textView, ImageView rankIv, int rank) {
        switch (rank) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                rankIv.setVisibility(View.GONE);
                textView.setText("—");
                break;
            case 1:
                textView.setVisibility(View.GONE);
                rankIv.setVisibility(View.VISIBLE);
                rankIv.setImageResource(R.mipmap.hw_icon_smartcompet_level_gold);
                break;
            case 2:
                textView.setVisibility(View.GONE);
                rankIv.setVisibility(View.VISIBLE);
                rankIv.setImageResource(R.mipmap.hw_icon_smartcompet_level_silver);
                break;
            case 3:
                textView.setVisibility(View.GONE);
                rankIv.setVisibility(View.VISIBLE);
                rankIv.setImageResource(R.mipmap.hw_icon_smartcompet_level_copper);
                break;
            default:
                textView.setVisibility(View.VISIBLE);
                rankIv.setVisibility(View.GONE);
                textView.setText(String.valueOf(rank));
                break;
        }
    }

    public static String clearDotEndZero(String scoreText) {
        // Null or empty input gives "0".
        if (TextUtils.isEmpty(scoreText)) {
            return "0";
        }
        // The dot test keeps whole numbers intact: "100" has no dot and is returned as it is,
        // whereas stripping its zeros would leave "1". A leading dot sits at index 0, so input
        // such as ".50" also skips trimming.
        if (scoreText.indexOf(".") > 0) {
            //去掉后面无用的零
            scoreText = scoreText.replaceAll("0*$", "");
            //如小数点后面全是零则去掉小数点
            scoreText = scoreText.replaceAll("\\.$", "");
            // Example: "85.50" becomes "85.5", and "90.00" becomes "90." and then "90".
            return scoreText;
        }
        return scoreText;
    }

    /**
     * Values other than 1, 2 and 3 give an empty string, not null.
     */
    public static String getUTypeName(int uType) {
        String uTypeName = "";
        if (uType == 1) {
            uTypeName = "非统考";
        } else if (uType == 2) {
            uTypeName = "全校";
        } else if (uType == 3) {
            uTypeName = "区县";
        }
        return uTypeName;
    }


    /**
     * Uses the same mapping as RE_ExamListFilter.toClassList, but builds each KeyValuePair from
     * classId and className, and returns a new empty list when the input is empty.
     */
    public static List<KeyValuePair> parseToKeyValuePair(List<ClassDTO> classList) {
        List<KeyValuePair> result = new ArrayList<>();
        if (CommonUtil.isEmpty(classList)) {
            return result;
        }
        for (ClassDTO classesBean : classList) {
            result.add(new KeyValuePair(classesBean.classId, classesBean.className));
        }
        return result;
    }
}
