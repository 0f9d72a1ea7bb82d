package net.fenrezo.xuelets.examV2.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * {
 * "wrapper": true,
 * "status": 0,
 * "message": "请求成功"
 * }
 */

public class RE_ExamJudgeEdit extends RE_Result {
    /**
     * 更新结果
     * true 更新成功 false 更新失败
     */
    public boolean wrapper;
}
