/*
 * Response grouping teachers: a teacher count and a list of groups, each pairing a firstLetter
 * with its EvalMemberDTO list.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TeacherFirstLetter extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int teacherNum;
        public List<EvaPartakeTeachersListBean> evaPartakeTeachersList;
    }

    /**
     * Declared beside WrapperBean rather than inside it, so it is referenced as
     * RE_TeacherFirstLetter.EvaPartakeTeachersListBean.
     */
    public static class EvaPartakeTeachersListBean {
        public String firstLetter;
        public List<EvalMemberDTO> teacherList;

    }
}
