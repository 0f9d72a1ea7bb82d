/*
 * Response whose wrapper combines rank, score fields and a total with the EvalIndexDTO list in
 * personalScoreList.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalResultSelfScore extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int rank;
        public String score;
        public int selfType;
        public String selfScore;
        public String totalScore;
        public int total;
        public List<EvalIndexDTO> personalScoreList;
    }
}
