/*
 * Response whose wrapper holds a list of answer-card image URL pairs.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamAnswerCard extends RE_Result {
    public List<ExamAnswerCardDTO> wrapper;
}
