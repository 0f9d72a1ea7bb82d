/*
 * Renders the answers of a practice question as HTML text. For qType 3 the answer texts are listed
 * underlined, for qType 2 a tick or X marks a true/false choice, and for any other type options
 * are labelled A, B, C by their position. getRightAnswerStr colors only the correct entries, using
 * COLOR_RIGHT. getUserAnswerStr shows the student's picks in COLOR_RIGHT or COLOR_WRONG.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;

public class ImproveBasicHelper {
    public static final String COLOR_RIGHT = "#00CC99";
    public static final String COLOR_WRONG = "#FF4F4F";

    //打印正确答案
    public static String getRightAnswerStr(List<RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO> answers, int qType) {
        StringBuilder builder = new StringBuilder();
        // A null or empty list yields an empty string.
        if (CommonUtil.isEmpty(answers)) {
            return builder.toString();
        }
        // The letter advances for every option, not only for correct ones, so labels match
        // positions. Example: options wrong, right, right give B and C, each followed by two
        // spaces.
        char c = 'A';
        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answer : answers) {
            // 3: fill-in-the-blank
            if (qType == 3) {
                builder.append("<u>").append(HtmlUtil.wrapColor(answer.answerContent, COLOR_RIGHT)).append("</u>").append("  ");
                continue;
            }

            // 2: true/false
            if (qType == 2) {
                // True/false marks are appended with no spacing after them.
                String tmp = CommonUtil.isOne(answer.answerContent) ? "√" : "X";
                if (answer.customIsRight) {
                    builder.append(HtmlUtil.wrapColor(tmp, COLOR_RIGHT));
                }
                continue;
            }

            if (answer.customIsRight) {
                builder.append(HtmlUtil.wrapColor(String.valueOf(c), COLOR_RIGHT)).append("  ");
            }
            c++;
        }
        return builder.toString();
    }

    //打印用户的回答,包括正确的，和错误的
    public static String getUserAnswerStr(RE_ImproveBasicPractise.ImproveBasicPractiseDTO improveBasicPractiseDTO) {
        int qType = improveBasicPractiseDTO.qType;
        StringBuilder builder = new StringBuilder();
        char c = 'A';
        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answer : improveBasicPractiseDTO.answers) {
            // 3: fill-in-the-blank
            if (qType == 3) {
                // Blank entries are skipped. For filled entries, customIsStuAnswer alone picks the
                // color.
                if (!TextUtils.isEmpty(answer.customUserContent)) {
                    if (answer.customIsStuAnswer) {
                        builder.append("<u>").append(HtmlUtil.wrapColor(answer.customUserContent, COLOR_RIGHT)).append("</u>").append("  ");
                    } else {
                        builder.append("<u>").append(HtmlUtil.wrapColor(answer.customUserContent, COLOR_WRONG)).append("</u>").append("  ");
                    }
                }
                continue;
            }

            // 2: true/false
            if (qType == 2) {
                String tmp = CommonUtil.isOne(answer.answerContent) ? "√" : "X";
                // Only the option the student chose is shown, colored by whether that option is
                // the right one.
                if (answer.customIsStuAnswer) {
                    builder.append(HtmlUtil.wrapColor(tmp, answer.customIsRight ? COLOR_RIGHT : COLOR_WRONG));
                }
                continue;
            }

            // Letters advance as in getRightAnswerStr. Example: a student who picks a wrong third
            // option gets C in COLOR_WRONG.
            if (answer.customIsStuAnswer) {
                builder.append(HtmlUtil.wrapColor(String.valueOf(c), answer.customIsRight ? COLOR_RIGHT : COLOR_WRONG)).append("  ");
            }
            c++;
        }
        return builder.toString();
    }
}
