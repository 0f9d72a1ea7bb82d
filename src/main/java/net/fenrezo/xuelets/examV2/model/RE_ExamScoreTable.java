/*
 * Response for a student score table: a totals count, column titles, and Serializable rows. Each
 * row holds name, studentId, icon, score, int class, school and global ranks, and per-question
 * strings in questList.
 */
package net.fenrezo.xuelets.examV2.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamScoreTable extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int totals;
        public List<String> titleList;
        public List<RowsBean> rows;

        public static class RowsBean implements Serializable {
            public String name;
            public String studentId;
            public String icon;
            public String score;
            public int classRank;
            public int schoolRank;
            public int globalRank;
            public List<String> questList;
        }
    }
}
