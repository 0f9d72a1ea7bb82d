/*
 * Holds a list of question models from net.fenrezo.android.ui.question as the response body.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_SmartWorkAnswerDetail extends RE_Result {
    public List<net.fenrezo.android.ui.question.M_Question> wrapper;
}
