/*
 * Response listing log entries in the nested ResultLogListBean type alongside a total count.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalRecordList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int totalSize;
        public List<ResultLogListBean> resultLogList;

        /**
         * createTime is a long value, while score is a string as in the other models.
         */
        public static class ResultLogListBean {

            public String score;
            public String raterName;
            public String summary;
            public long createTime;
            public String raterIcon;
            public String raterId;
        }
    }
}
