/*
 * Response model whose wrapper holds a list of question details, typed by the QuestionDetailBean
 * nested in QuestionDto.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class Re_EndlessHistory extends RE_Result {
    public ArrayList<QuestionDto.QuestionDetailBean> wrapper;
}
