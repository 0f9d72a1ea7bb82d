/*
 * Response whose wrapper gives total and complete counts with a TeacherCompleteDTO list.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TeacherCompleteList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int totalNum;
        public int completeNum;
        public List<TeacherCompleteDTO> teacherList;
    }
}
