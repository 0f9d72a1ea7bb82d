/*
 * Response listing score-rate entries. Each holds class, school and global averages and ranks as
 * strings, an int type and a float rate.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamScoreRate extends RE_Result {

    /**
     * Candidate values for WrapperBean.type: all, objective and the one named SUBJECTVE.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_OBJECTIVE = 2;
    public static final int TYPE_SUBJECTVE = 3;

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String name;
        public String icon;
        public String classAverage;
        public String schoolAverage;
        public String globalAverage;
        public int type;
        public String classRank;
        public String schoolRank;
        public String globalRank;
        public float rate;
    }
}
