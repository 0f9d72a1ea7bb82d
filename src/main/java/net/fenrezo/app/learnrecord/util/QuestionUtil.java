/*
 * Helpers for a practice question page. They compare a question's options with the server's
 * correct answers and with the user's answers, record the results on each option, build the
 * correct-answer text and map type codes to titles. Answers are matched by answerId using
 * TextUtils.equals. Type 3 is handled as fill-in, type 2 as judgement, and other types as lettered
 * choice questions.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCorrect;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;

public class QuestionUtil {

    /**
     * 判断答案是否正确
     *
     */
    public static boolean isAnswerCorrect(List<RE_ImproveBasicCorrect.ImproveBasicAnswer> correctAnswers, String userAnswerID) {
        // An empty list or an empty id gives false, so an option without an id never counts as
        // correct.
        if (!CommonUtil.isEmpty(correctAnswers) && !TextUtils.isEmpty(userAnswerID)) {
            for (RE_ImproveBasicCorrect.ImproveBasicAnswer improveBasicAnswer : correctAnswers) {
                if (TextUtils.equals(improveBasicAnswer.answerId, userAnswerID)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 用户的答案是否存在服务器上
     *
     */
    private static boolean isAnswerContains(List<CorrectingQuestionModel.UserAnswerModel> userAnswers, String serverAnswerIDs) {
        if (!CommonUtil.isEmpty(userAnswers) && !TextUtils.isEmpty(serverAnswerIDs)) {
            for (CorrectingQuestionModel.UserAnswerModel userAnswerModel : userAnswers) {
                if (TextUtils.equals(userAnswerModel.answerId, serverAnswerIDs)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Returns the content of the first correct answer with this id, or null when none matches.
     */
    private static String getServerAnswer(List<RE_ImproveBasicCorrect.ImproveBasicAnswer> correctAnswers, String serverAnswerIDs) {
        for (RE_ImproveBasicCorrect.ImproveBasicAnswer improveBasicAnswer : correctAnswers) {
            if (TextUtils.equals(improveBasicAnswer.answerId, serverAnswerIDs)) {
                return improveBasicAnswer.answerContent;
            }
        }
        return null;
    }

    /**
     * Returns the text the user entered for this answer id, or null when the list or id is empty
     * or nothing matches.
     */
    private static String getUserAnswerContent(List<CorrectingQuestionModel.UserAnswerModel> userAnswers, String serverAnswerIDs) {
        if (!CommonUtil.isEmpty(userAnswers) && !TextUtils.isEmpty(serverAnswerIDs)) {
            for (CorrectingQuestionModel.UserAnswerModel userAnswerModel : userAnswers) {
                if (TextUtils.equals(userAnswerModel.answerId, serverAnswerIDs)) {
                    return userAnswerModel.userAnswer;
                }
            }
        }

        return null;
    }


    /**
     * Writes results onto each option of qDTO in place, setting customIsRight for every type. For
     * fill-in (type 3) it also records the user's entry, the server's content and whether the id
     * is in resultDTO.rightAnswerIds. For other types it records whether the user picked the
     * option.
     */
    public static void saveUserAnswerSnap(RE_ImproveBasicPractise.ImproveBasicPractiseDTO qDTO, RE_ImproveBasicCorrect correctData, List<CorrectingQuestionModel.UserAnswerModel> userAnswerList) {
        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answerDTO : qDTO.answers) {
            /**
             * 填空题 和 题干选项对不上
             * 单选/判断  可以 对上
             * **/
            answerDTO.customIsRight = isAnswerCorrect(correctData.wrapper.answers, answerDTO.answerId);
            if (qDTO.qType == 3) {
                //填空题设置一下用户填空的内容 和 应该填的答案
                answerDTO.customUserContent = getUserAnswerContent(userAnswerList, answerDTO.answerId);
                answerDTO.answerContent = getServerAnswer(correctData.wrapper.answers, answerDTO.answerId);
                boolean customIsStuAnswer;
                // With no ids in rightAnswerIds, the flag is false for every blank.
                if (CommonUtil.isEmpty(correctData.wrapper.resultDTO.rightAnswerIds)) {
                    customIsStuAnswer = false;
                } else {
                    customIsStuAnswer = correctData.wrapper.resultDTO.rightAnswerIds.contains(answerDTO.answerId);
                }
                answerDTO.customIsStuAnswer = customIsStuAnswer;
            } else {
                //选择 判断题 设置客户选项结果
                answerDTO.customIsStuAnswer = isAnswerContains(userAnswerList, answerDTO.answerId);
                // customUserContent is set only for picked options: the option text for judgement
                // (type 2) and the option id otherwise. Unpicked options keep their previous
                // value.
                if (answerDTO.customIsStuAnswer) {
                    if (qDTO.qType == 2) {
                        answerDTO.customUserContent = answerDTO.answerContent;
                    } else {
                        answerDTO.customUserContent = answerDTO.answerId;
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when there are no correct answers, or when no option of a choice or
     * judgement question matches them. substring(1) removes the leading space.
     */
    public static String getRightAnswer(RE_ImproveBasicPractise.ImproveBasicPractiseDTO questionDTO, RE_ImproveBasicCorrect correctData) {
        String rightAnswerStr = "";

        if (CommonUtil.isEmpty(correctData.wrapper.answers)) {
            return rightAnswerStr;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Fill-in answers are each wrapped in <u> tags and joined by spaces, so answers a and b
        // give "<u>a</u> <u>b</u>". The early return above keeps this list non-empty, so
        // substring(1) always has a leading space to drop.
        if (questionDTO.qType == 3) {
            for (RE_ImproveBasicCorrect.ImproveBasicAnswer rightAnswer : correctData.wrapper.answers) {
                stringBuilder.append(String.format(" <u>%s</u>", rightAnswer.answerContent));
            }
            rightAnswerStr = stringBuilder.substring(1);
        } else {

            Set<String> rightAnswerIDSet = new HashSet<>();
            for (RE_ImproveBasicCorrect.ImproveBasicAnswer rightAnswer : correctData.wrapper.answers) {
                rightAnswerIDSet.add(rightAnswer.answerId);
            }
            if (questionDTO.qType == 2) {
                //判断题

                for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answer : questionDTO.answers) {
                    if (rightAnswerIDSet.contains(answer.answerId)) {
                        // The first option whose id is correct decides: content that
                        // CommonUtil.isOne accepts gives √, anything else gives X.
                        return CommonUtil.isOne(answer.answerContent) ? "√" : "X";
                    }
                }
            }

            // 单选/多选题
            for (int i = 0; i < questionDTO.answers.size(); i++) {
                if (rightAnswerIDSet.contains(questionDTO.answers.get(i).answerId)) {
                    stringBuilder.append(" " + (char) (i + 'A'));
                }
            }
            rightAnswerStr = stringBuilder.length() > 0 ? stringBuilder.substring(1) : "";
        }

        return rightAnswerStr;
    }


    /**
     * Unlisted type codes fall back to the same title as type 4.
     */
    public static String QuestionTitle(int qType) {
        String title = "主观题";
        switch (qType) {
            case 2:
                title = "判断题";
                break;
            case 3:
                title = "填空题";
                break;
            case 4:
                title = "主观题";
                break;
            case 11:
                title = "单选题";
                break;
            case 12:
                title = "多选题";
                break;
            case 6:
                title = "翻转课堂";
                break;
            case 51:
                title = "口语题";
                break;
            case 52:
                title = "听力题";
                break;
        }
        return title;
    }

    /**
     * Posts the runnable to the UI thread through XLExecutor, with a delay argument of 100 and the
     * lifecycle owner.
     */
    public static void executePerormance(Runnable runnable, LifecycleOwner lifecycleOwner) {
        XLExecutor.runOnUiThread(runnable, 100, lifecycleOwner);
    }
}
