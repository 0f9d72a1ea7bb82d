/*
 * Response with school and class average-score rankings, each a list of name, score and percent
 * entries.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamAverageRank extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<RankBean> schoolList;
        public List<RankBean> classList;

        public static class RankBean {
            public String name;
            public String score;
            public float percent;

            /**
             * 给接口返回的进度百分比传入原始值 会自动除以100再赋值
             * (size[0, 1])
             */
            public void setPercent(float percent) {
                // Only values passed through this setter are scaled; for example, 85 becomes 0.85.
                // Writing the public field directly stores the raw value.
                this.percent = percent / 100f;
            }

            public void setScore(String score) {
                // Stores the result of StringUtil.clearDotEndZero rather than the raw text. A
                // direct field write bypasses this.
                this.score = StringUtil.clearDotEndZero(score);
            }
        }
    }

}
