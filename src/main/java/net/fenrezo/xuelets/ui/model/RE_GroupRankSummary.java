/*
 * Response extending RE_Result whose wrapper carries one member's rank, per-source scores, total,
 * group name and member count.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupRankSummary extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String userId;
        public String userName;
        public String userIcon;
        public String studentName;
        public int rank;
        public int evaluateScore;
        public int rollCallScore;
        public int feedbackScore;
        public int totalScore;
        public String groupChildName;
        /**
         * Kept as a string while rank and scores are ints.
         */
        public String memberCount;
    }
}
