/*
 * Static helpers that turn codes from homework and question data into display values. Score types
 * become icons, tab titles and empty-list texts; question type codes become short labels; blank
 * indexes become circled numbers; chosen options become colored HTML letters. It also shows a
 * popup leading to the market page for FENREZO_JZ_PACKAGE_NAME and converts work-question options
 * into M_Question.AnswersEntity. Some methods only delegate to HomeWorkConstant or MagicHelper.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.HomeWorkConstant;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.model.M_ObjectiveAnswers;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.ScoreType;

/**
 * 常量类
 */
public class ConstantHelper {
    /*雲家长*/
    public static final String FENREZO_JZ_PACKAGE_NAME = "net.fenrezo.xuelejz";

    /*雲教育*/
    public static final String FENREZO_ED_PACKAGE_NAME = "net.fenrezo.xueleed";

    /**
     * Only the confirm button acts, opening the market page for FENREZO_JZ_PACKAGE_NAME; dismissing
     * the popup does nothing.
     */
    public static void showYunFamilyPop(final Activity context, View anchorView, String msg) {
        // The builder sets only a positive button label; the listener learns which side was
        // pressed through isOk.
        new XLAlertPopup.Builder(context, anchorView)
                .setTitle("提示")
                .setContent(msg)
                .setPositiveText("确认")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isOk) {
                        if (isOk) {
                            DoAction.goMarket(context, FENREZO_JZ_PACKAGE_NAME);
                        }
                    }
                }).build().show();
    }
    /**
     * Icon of a score type (ScoreType ordinal): 1-4 A-D, 5 right, 6 wrong, 7 not corrected, 8 not done.
     */
    public static int getHomeWorkScoreTypeId(int scoreType) {
        // Any value that ScoreType.parseFromTypeIndex maps to something other than the seven
        // listed cases, including an unknown index, gets the not-corrected icon.
        switch (ScoreType.parseFromTypeIndex(scoreType)) {
            case SCORE_A:
                return R.mipmap.icon_score_a;
            case SCORE_B:
                return R.mipmap.icon_score_b;
            case SCORE_C:
                return R.mipmap.icon_score_c;
            case SCORE_D:
                return R.mipmap.icon_score_d;
            case SCORE_RIGHT:
                return R.mipmap.icon_score_right;
            case SCORE_WRONG:
                return R.mipmap.icon_score_wrong;
            case SCORE_UNDO:
                return R.mipmap.icon_score_undo;
            default:
                return R.mipmap.icon_score_un_correct;
        }
    }

    public static String getTabTitleByScoreType(int scoreType) {
        // The title and empty-text helpers below test this name for emptiness, so a type whose
        // score name is empty gives "" from them too.
        return ScoreType.parseFromTypeIndex(scoreType).getScoreName();
    }

    /**
     * The title of the only tab: the score name with the word 学生, e.g. "未改学生".
     */
    public static String getTabTitleByScoreTypeSingle(int scoreType) {
        String name = getTabTitleByScoreType(scoreType);
        return name.isEmpty() ? "" : name + "学生";
    }

    /**
     * The empty text of a score type's student list; "" for an unknown type.
     */
    public static String getScoreTypeEmptyWords(int scoreType) {
        String name = getTabTitleByScoreType(scoreType);
        // For the name "未改" this gives "暂无未改的学生".
        return name.isEmpty() ? "" : "暂无" + name + "的学生";
    }

    public static String getTinyQuestionType(int queType) {
        // Codes other than 2 to 5, 11 and 12 give an empty label.
        switch (queType) {
            case 2:
                return "判断";
            case 3:
                return "填空";
            case 4:
                return "主观";
            case 5:
                return "口语";
            case 11:
                return "单选";
            case 12:
                return "多选";
            default:
                return "";
        }
    }

    public static String getCreateQuestionType(int type) {
        return HomeWorkConstant.getCreateQuestionType(type);
    }

    public static String getPracticeTimeStr(String time) {
        return MagicHelper.getPracticeTimeStr(time);
    }

    public static String getPracticeTimesStr(String times) {
        return MagicHelper.getPracticeTimesStr(times);
    }

    /**
     * 0 gives ①, up to ⑳; later blanks get their number in brackets.
     */
    public static String getCircleText(int index) {
        // ① to ⑳ are consecutive Unicode code points, so adding the index to ① picks the right
        // one. Index 19 gives ⑳, 20 gives "(21)", and a negative index such as -1 gives "(0)".
        return index >= 0 && index < 20 ? String.valueOf((char) ('①' + index)) : "(" + (index + 1) + ")";
    }

    /**
     * The student's choices as HTML: an option index becomes its letter (0 gives A), right ones green,
     * wrong ones red.
     */
    public static String selectCodeToWords(List<M_ObjectiveAnswers> answers) {
        StringBuilder sb = new StringBuilder();
        if (answers != null) {
            for (M_ObjectiveAnswers answer : answers) {
                String code = answer.getStudentAnswer();
                if (code == null || code.isEmpty()) {
                    continue;
                }
                // Only all-digit codes are read as option indexes, so "2" becomes C; any other
                // code is shown as given.
                String word = code.matches("\\d+") ? String.valueOf((char) ('A' + Integer.parseInt(code))) : code;
                String color = CommonUtil.isNotZero(answer.getIsRight()) ? "#23c865" : "#f05050";
                sb.append("<font color=\"").append(color).append("\">").append(word).append("</font> ");
            }
        }
        // trim removes the space after the last font tag; with no usable answers the result is "".
        return sb.toString().trim();
    }

    /**
     * The options of a work question in the form the question views bind.
     */
    public static List<M_Question.AnswersEntity> transAnswer(List<M_Question_work.Answers> answers) {
        // A null list gives an empty list. Each option keeps its id, content and correctness, and
        // getAnswwerNum becomes its sort value.
        List<M_Question.AnswersEntity> list = new ArrayList<>();
        if (answers != null) {
            for (M_Question_work.Answers answer : answers) {
                M_Question.AnswersEntity entity = new M_Question.AnswersEntity();
                entity.setAnswerId(answer.getAnswerId());
                entity.setAnswerContent(answer.getAnswerContent());
                entity.setIsCorrect(answer.getIsCorrect());
                entity.setSort(answer.getAnswwerNum());
                list.add(entity);
            }
        }
        return list;
    }
}
