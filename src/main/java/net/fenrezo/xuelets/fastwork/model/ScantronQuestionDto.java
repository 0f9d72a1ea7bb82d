/*
 * Serializable per-question record that FastWorkUtil fills from an answer-card item: itemLabel
 * holds the question number as text, queType a type code string and answers the answer rows.
 */
package net.fenrezo.xuelets.fastwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.ui.question.AnswersBean;

/**
 * {
 * "itemLabel": "题号",
 * "queType": "题型",
 * "answers":[{
 * "sort": "0",
 * "answerContent": "答案内容",
 * "isCorrect": "0：错误；1：正确"
 * }]
 * }
 */

public class ScantronQuestionDto implements Serializable {
    private static final long serialVersionUID = -713044957008268050L;

    public String itemLabel;
    public String wrappedQueId;
    public String queType;

    public List<AnswersBean> answers;
    public String sort;
}
