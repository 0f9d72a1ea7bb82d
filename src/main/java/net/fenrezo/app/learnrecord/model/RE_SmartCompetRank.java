/*
 * Result type for a paged ranking. It holds currentDate as a long, the paging counts, and rows
 * each with a user id, name, school, icon, score and rankNum.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetRank extends RE_Result{

    public WrapperBean wrapper;


    public static class WrapperBean {
        public long currentDate;
        public int total;
        public int records;
        public int page;
        public int pageSize;
        public List<RowsBean> rows;

        public static class RowsBean {

            public String userId;
            public String name;
            public String schoolName;
            public String icon;
            public int score;
            /**
             * rankNum arrives with each row; list position and rankNum are separate values, and
             * nothing here ties them together.
             */
            public int rankNum;

        }
    }
}
