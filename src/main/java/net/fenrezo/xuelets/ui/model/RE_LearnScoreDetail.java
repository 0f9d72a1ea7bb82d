/*
 * Response extending RE_Result with a paged list of score entries, each giving a source type code,
 * its name, the score and a long timestamp.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnScoreDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int total;
        public int records;
        public List<DetailsBean> rows;

        public static class DetailsBean {
            public int fromType;
            public String typeName;
            public int score;
            public long scoreTime;
        }
    }
}
