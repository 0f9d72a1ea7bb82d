/*
 * Response with per-unit statistics for a book. Each wrapper entry is one unit holding its topics,
 * and each topic carries four rank counts, a practice user count and a name. All counts are
 * Strings, so they must be parsed before any sum or comparison.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AnalyseByBook extends RE_Result {

    public List<WrapperBean> wrapper;

    /**
     * One unit, identified by unitId and unitName, with its topics.
     */
    public static class WrapperBean {
        /**
         * unitId : 641224466373939201
         * unitName : 单元1
         * topicList : [{"rank0":"0","rank1":"0","rank2":"0","rank3":"0","topicId":"641224466373939205","practiceUserNum":"0","topicName":"独立思考"},{"rank0":"2","rank1":"0","rank2":"2","rank3":"0","topicId":"641224466373939207","practiceUserNum":"4","topicName":"平面镜成像"},{"rank0":"2","rank1":"1","rank2":"1","rank3":"1","topicId":"641224466373939208","practiceUserNum":"5","topicName":"实验: 水的沸腾"}]
         */

        public String unitId;
        public String unitName;
        public List<TopicListBean> topicList;

        /**
         * In the sample, rank0 through rank3 add up to practiceUserNum: 2+1+1+1 = 5, and 2+0+2+0 =
         * 4.
         */
        public static class TopicListBean {
            /**
             * rank0 : 0
             * rank1 : 0
             * rank2 : 0
             * rank3 : 0
             * topicId : 641224466373939205
             * practiceUserNum : 0
             * topicName : 独立思考
             */

            public String rank0;
            public String rank1;
            public String rank2;
            public String rank3;
            public String topicId;
            public String practiceUserNum;
            public String topicName;
        }
    }
}
