/*
 * Response listing ScoreRadarDTO entries. Each holds a score, its standard text and a student
 * count, and the int fields read 0 when absent.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ScoreRadarData extends RE_Result {
    public List<ScoreRadarDTO> wrapper;

    public static class ScoreRadarDTO {
        /**
         * score	分数（测评专用）
         * scoreContext	分数对应的评分标准（测评、口语/口算专用）
         * studentNum	学生人数
         */
        public int score;
        public String scoreContext;
        public int studentNum;
    }
}
