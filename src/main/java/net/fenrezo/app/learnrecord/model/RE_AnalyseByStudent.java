package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AnalyseByStudent extends RE_Result {


    public List<WrapperBean> wrapper;

    /**
     * accuracy is text such as 97.86 with no percent sign, unlike RE_AnalyseByTopic, whose sample
     * shows 100%.
     */
    public static class WrapperBean {
        /**
         * accuracy : 97.86
         * usedTime : 166
         * totalQueNum : 2
         * lastRank : 1
         * practiceTime : 41秒
         * currentRank : 25
         */

        public String accuracy;
        //答题时间  秒
        public long usedTime;
        public String totalQueNum;
        public String lastRank;
        //作答时间 天 时 分 秒
        public String practiceTime;
        //当前排名占比
        public String currentRank;
    }
}
