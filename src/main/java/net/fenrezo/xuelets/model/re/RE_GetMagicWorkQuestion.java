/*
 * Extends RE_Result and also implements Serializable, keeping questionCount as a string beside a
 * list of M_Question. The count is set on its own and is never derived from or checked against
 * questions.size(), so the two can disagree.
 */
package net.fenrezo.xuelets.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Question;

public class RE_GetMagicWorkQuestion extends RE_Result implements Serializable {

    private String questionCount;
    private List<M_Question> questions;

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
