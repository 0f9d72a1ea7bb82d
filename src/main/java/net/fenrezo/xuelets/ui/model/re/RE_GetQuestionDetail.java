/*
 * Wraps one M_Question_work question behind a getter and setter, with no validation.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Question_work;

public class RE_GetQuestionDetail extends RE_Result {
	private M_Question_work question;

	public M_Question_work getQuestion() {
		return question;
	}

	public void setQuestion(M_Question_work question) {
		this.question = question;
	}
}
