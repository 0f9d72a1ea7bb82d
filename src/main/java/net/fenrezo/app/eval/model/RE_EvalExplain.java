/*
 * Response whose wrapper describes one evaluation: state, type, author, title, summary, total
 * score, files, and creation time and start and end bounds kept as long values.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalExplain extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int state;
        public long createTime;
        public int evaType;
        public String summary;
        public String userId;
        public String userName;
        public long evalEnd;
        public long evalStart;
        public long selfEnd;
        public long selfStart;
        public int selfType;
        public String title;
        public String totalScore;
        public List<M_Resource> tchResultFileList;
    }
}
