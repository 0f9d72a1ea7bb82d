/*
 * Holds one homework question as an M_HomeWorkQuestion, which is null until setQuestion assigns
 * it.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_HomeWorkQuestion;

public class RE_HomeWorkQuestionDetail extends RE_Result {

    private M_HomeWorkQuestion question;

    public M_HomeWorkQuestion getQuestion() {
        return question;
    }

    public void setQuestion(M_HomeWorkQuestion question) {
        this.question = question;
    }

}
