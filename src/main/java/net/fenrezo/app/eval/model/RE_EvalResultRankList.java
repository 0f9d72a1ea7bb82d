/*
 * Response whose wrapper holds three counts and an EvalMemberDTO list in evaSummingReportList.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalResultRankList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int evaNum;
        public int selfNum;
        public int tchNum;
        public List<EvalMemberDTO> evaSummingReportList;
    }
}
