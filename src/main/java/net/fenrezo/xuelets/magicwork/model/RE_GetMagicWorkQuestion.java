/*
 * Result carrying the questions for one challenge, the challenge id, a question count and a limit
 * flag. The count is a string stored separately from the list, so nothing ties it to the size of
 * questions.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;

public class RE_GetMagicWorkQuestion  extends RE_Result implements Serializable {
    /**
     * questionCount : 1
     * questions : [{"rw":"single","qType":"JY","challengeTime":"0","sort":"3","content":"<p>Do you know the answer to me { }.<img class=\"fill-blank\"><\/p>","answers":[{"index":"4","isCorrect":false,"content":"<p><\/p><p id=\"mark0\" index=\"0\" class=\"markable\" title=\"The\">The<\/p>"},{"index":"5","isCorrect":false,"content":"<p><\/p><p id=\"mark1\" index=\"1\" class=\"markable\" title=\"No\">No<\/p>"},{"index":"6","isCorrect":true,"content":"<p><\/p><p id=\"mark2\" index=\"1\" class=\"markable\" title=\"I do\">I do<\/p>"},{"index":"7","isCorrect":false,"content":"<p><\/p><p id=\"mark3\" index=\"0\" class=\"markable\" title=\"A\">A<\/p>"}],"questionId":"157310","solution":"<p><\/p><p>no<\/p>","zuotiId":"123","solutionId":"123"}]
     * challengeId : 7521
     */

    private String questionCount;
    private List<M_Question> questions;
    /**
     * Public field with no accessor, while the other fields are private behind getters and
     * setters.
     */
    public String challengeId;
    /**
     * Raw flag. isLimited treats exactly 1 as limited, and every other value, including the
     * default 0, as not limited.
     */
    private int isLimit;

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit){
        this.isLimit=isLimit;
    }

    public boolean isLimited() {
        return isLimit == 1;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public List<M_Question> getQuestions() {
        return questions;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestions(List<M_Question> questions) {
        this.questions = questions;
    }

}
