/*
 * Response whose wrapper pairs counters and state of an evaluation with the flat EvalIndexDTO list
 * in topicContentList.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalIndexList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String totalScore;
        public int evaItem;
        public int selfItem;
        public int evaType;
        public int unSelfNum;
        public int unEvaNum;
        public int state;
        public List<EvalIndexDTO> topicContentList;

    }
}
