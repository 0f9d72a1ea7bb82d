/*
 * Response whose wrapper is a single string returned for a teacher function request.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * {
 * "wrapper": "2834744c5f0a05fe608d49d0e084a83c",
 * "status": 0,
 * "message": "请求成功"
 * }
 */

public class RE_ExamTeacherFunction extends RE_Result {
    public String wrapper;
}
