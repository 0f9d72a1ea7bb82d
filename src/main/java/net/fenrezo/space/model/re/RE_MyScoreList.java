/*
 * Holds the parsed response for a paged list of personal scores. The wrapper carries the paging
 * counters and the rows. Each row covers one user and subject over a begin and end time and splits
 * into detail groups. Each group has a title, a total and its single scored entries.
 * MyLearnScoreContainerView renders one detail group.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 描述:个人学分列表
 */
public class RE_MyScoreList extends RE_Result {

    /**
     * Paging counters and the rows of the current page.
     */
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int page;
        public int pageSize;
        public int records;
        public int total;
        public List<MyScoreRow> rows;

        public static class MyScoreRow {


            public long beginTime;
            public long endTime;
            public String cclId;
            public String userId;
            public String userName;
            public String subjectId;
            public String subjectName;
            /**
             * One group per heading; each group is drawn by MyLearnScoreContainerView.
             */
            public List<DetailListBean> detailList;

            public static class DetailListBean {


                public String title;
                public int totalScore;
                public List<ScoreListBean> scoreList;

                public static class ScoreListBean {

                    public String content;
                    public int score;
                    /**
                     * Formatted with DateTimeUtil.formatTimeMinute when a group's list is shown.
                     */
                    public long scoreTime;
                }
            }
        }
    }
}
