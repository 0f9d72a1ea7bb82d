/*
 * Response for one exam's current state: end time, remaining time, exam status, and a finishState
 * compared with the two FINISH_STATE constants.
 */
package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 考试状态详情
 *
 */

public class RE_ExamGetStatus extends RE_Result {


    /**
     * 未交卷
     */
    public static final int FINISH_STATE_NOT_SUBMIT = 1;

    /**
     * 已交卷
     */
    public static final int FINISH_STATE_HAS_SUBMIT = 2;

    public ExamGetStatusDTO wrapper;

    public static class ExamGetStatusDTO {

        /**  考试结束时间 */
        public long endTime;

        /**  剩余的时间 */
        public long remainTime;

        /** 考试状态 */
        public int examStatus;

        /** 是否交卷 1:未交卷 2:已交卷*/
        public int finishState;
    }

}
