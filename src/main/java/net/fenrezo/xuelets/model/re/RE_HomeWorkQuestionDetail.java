/*
 * Wraps one M_HomeWorkQuestion in a result type; getQuestion returns null until setQuestion stores
 * a reference, and it returns that same reference afterwards.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_HomeWorkQuestion;

public class RE_HomeWorkQuestionDetail extends RE_Result {
    private M_HomeWorkQuestion question;

    public M_HomeWorkQuestion getQuestion() {
        return this.question;
    }

    public void setQuestion(M_HomeWorkQuestion question) {
        this.question = question;
    }
}
