/*
 * Response whose wrapper carries a total count and two separate EvalMemberDTO lists, one for
 * teachers and one for the assessment group.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalExplainMember extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int totalSize;
        public List<EvalMemberDTO> teacherList;
        public List<EvalMemberDTO> assessmentGroupList;
    }
}
