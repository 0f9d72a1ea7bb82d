/*
 * Response with per-student results for one topic: class and user names, accuracy, time used,
 * right and total counts, and maximum rank.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AnalyseByTopic extends RE_Result {


    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        /**
         * accuracy : 100%
         * usedTime : 56
         * rightQueNum : 2
         * maxRank : 0
         * totalQueNum : 2
         * classId : 1
         * userId : 13
         */

        public String className;
        /**
         * Kept as text because the sample includes the percent sign, as in "100%".
         */
        public String accuracy;
        /**
         * The only numeric field here; the rest are Strings.
         */
        public long usedTime;
        public String rightQueNum;
        public String maxRank;
        public String totalQueNum;
        public String userName;
        public String classId;
        public String userId;
    }
}
