/*
 * Wraps one M_Question_work in a result type; getQuestion returns null until setQuestion has
 * stored a reference.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Question_work;

public class RE_QusetionDetail extends RE_Result {
    private M_Question_work question;

    public M_Question_work getQuestion() {
        return this.question;
    }

    public void setQuestion(M_Question_work question) {
        this.question = question;
    }
}
