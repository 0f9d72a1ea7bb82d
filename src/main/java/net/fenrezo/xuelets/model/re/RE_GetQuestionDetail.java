/*
 * Response holder for one M_Question_work object; the getter returns null until setQuestion has
 * stored a value.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Question_work;

public class RE_GetQuestionDetail extends RE_Result {
    private M_Question_work question;

    public M_Question_work getQuestion() {
        return question;
    }

    public void setQuestion(M_Question_work question) {
        this.question = question;
    }
}
