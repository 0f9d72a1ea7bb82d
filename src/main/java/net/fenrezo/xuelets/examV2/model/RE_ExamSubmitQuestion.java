/*
 * Response after a submission, whose wrapper gives the exam end time and remaining time as longs.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * {
 * "wrapper": {
 * "endTime": 1581575654000,
 * "remainTime": 0,
 * },
 * "status": 0,
 * "message": "请求成功"
 * }
 */

public class RE_ExamSubmitQuestion extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public long endTime;
        public long remainTime;
    }
}
