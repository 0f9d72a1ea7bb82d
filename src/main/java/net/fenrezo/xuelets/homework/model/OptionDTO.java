/*
 * Holds one answer option and converts it, alone or as a list, into AnswersBean objects by copying
 * four string fields across unchanged.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.question.AnswersBean;

public class OptionDTO implements Serializable {
    //    文本内容	content
    public String content;
    //    是否为正确答案	isCorrect (0不是、1是)
    public String isCorrect;
    //ID	optionId
    public String optionId;
    //序号  sortId    显示 A/B/C
    public String sortId;

    /**
     * Returns a new list in input order, and a null input gives an empty list rather than null.
     * Each element is dereferenced, so a null element would throw.
     */
    public static List<AnswersBean> toAnswersBeanList(List<OptionDTO> list) {
        List<AnswersBean> result = new ArrayList<>();
        if (list != null) {
            for (OptionDTO option : list) {
                result.add(option.toAnswersBean());
            }
        }
        return result;
    }

    /**
     * Maps optionId to answerId, content to answerContent, isCorrect to isCorrect and sortId to
     * sort.
     */
    public AnswersBean toAnswersBean() {
        AnswersBean answersBean = new AnswersBean();
        answersBean.answerId = optionId;
        answersBean.answerContent = content;
        answersBean.isCorrect = isCorrect;
        answersBean.sort = sortId;
        return answersBean;
    }
}
