/*
 * Response whose wrapper is a single ExamDTO for one exam.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 考试信息接口数据
 *
 */

public class RE_ExamInfo extends RE_Result {

    public ExamDTO wrapper;

}
