/*
 * Response for one page of the evaluation list; each row is a WrapperBean, and the list fragment
 * reads state, evaType, evalId, schoolId and title to choose and open a screen.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalMainList extends RE_Result {
    public List<WrapperBean> wrapper;

    /**
     * Serializable so a whole row can be passed to another screen, as the list fragment does for
     * the rank screen.
     */
    public static class WrapperBean implements Serializable {

        public int state;
        public String schoolId;
        public String schoolName;
        public String evalId;
        public long createTime;
        public int evaType;
        public long evalEnd;
        public long evalStart;
        public long selfEnd;
        public long selfStart;
        public int evalNum;
        public int selfNum;
        public String summary;
        public int tchNum;
        public String title;
        public int topicNum;
        public String userId;
        public String userName;
        //排名
        public int rank;
        //总分
        public int evalScore;
        //评价完成人数
        public int evalFinishNum;
        //自评数
        public int selfFinishNum;
    }
}
