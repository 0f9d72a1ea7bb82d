/*
 * Answer option record whose getOption methods turn the stored content, or any string passed in,
 * into display text according to a category code.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import net.fenrezo.android.ui.question.QuestionUtils;

public class AnswerOptionDTO {
    public String itemId;
    public String content; // 答案
    public String rightContent;
    public boolean isRight;

    /**
     * Renders this option's own content field.
     */
    public String getOption(int cate) {
        return getOption(cate, content);
    }

    public String getOption(int cate, String option) {
        // Null or empty input returns "" for every category, before the category is checked.
        if (TextUtils.isEmpty(option)) {
            return "";
        }
        // 12 and 11 map digit options to letters, 2 is a judge question
        if (cate == 12 || cate == 11) {
            // Characters outside 1 to 8 are dropped, so "139" becomes "AC" and "0" becomes an
            // empty string.
            StringBuilder text = new StringBuilder();
            for (char singleChar : option.toCharArray()) {
                switch ("" + singleChar) {
                    case "1":
                        text.append("A");
                        break;
                    case "2":
                        text.append("B");
                        break;
                    case "3":
                        text.append("C");
                        break;
                    case "4":
                        text.append("D");
                        break;
                    case "5":
                        text.append("E");
                        break;
                    case "6":
                        text.append("F");
                        break;
                    case "7":
                        text.append("G");
                        break;
                    case "8":
                        text.append("H");
                        break;
                    default:
                        break;
                }
            }
            return text.toString();
        } else if (cate == 2) {
            return QuestionUtils.getJudgeSymbol(option);
        }
        // Any other category, for example 0, passes the text through unchanged.
        return option;
    }
}
