/*
 * Contract for timing from a marked point and storing a user's answer by position.
 */
package net.fenrezo.xuelets.examV2.util;

import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;

public interface ExamProcessor {

    void markTime();

    long getDurationFromMarkTime();


    void putUserAnswer(int position, RE_ExamAnswerDetail.ResultInfoDTO resultInfo);

}
