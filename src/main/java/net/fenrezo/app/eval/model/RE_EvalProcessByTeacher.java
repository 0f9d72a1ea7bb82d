/*
 * Response whose wrapper holds counts, type and state of an evaluation plus a per-teacher
 * EvalMemberDTO list.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalProcessByTeacher extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int unEvaNum;
        public int evaType;
        public int teacherNum;
        public int state;
        public List<EvalMemberDTO> evaCompletionByTchList;
    }
}
