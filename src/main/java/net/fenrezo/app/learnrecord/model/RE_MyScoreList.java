/*
 * Result type for a paged score list. The total, records, page and pageSize fields describe the
 * page. The rows nest three levels deep: row, then titled detail with a totalScore, then
 * individual timed score entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyScoreList extends RE_Result {

    public WrapperBean wrapper;


    public static class WrapperBean {
        public int total;
        public int records;
        public int page;
        public int pageSize;
        public List<MyScoreRow> rows;

        /**
         * A row holds long beginTime and endTime values, user and subject ids and names, and its
         * list of details.
         */
        public static class MyScoreRow {
            public String cclId;
            public long beginTime;
            public long endTime;
            public String userId;
            public String subjectName;
            public String userName;
            public String subjectId;
            public List<DetailListBean> detailList;

            /**
             * totalScore is taken as given; nothing here sums scoreList into it.
             */
            public static class DetailListBean {
                public String title;
                public int totalScore;
                public List<ScoreListBean> scoreList;

                public static class ScoreListBean {
                    public long scoreTime;
                    public String content;
                    public int score;
                }
            }
        }



    }

}
