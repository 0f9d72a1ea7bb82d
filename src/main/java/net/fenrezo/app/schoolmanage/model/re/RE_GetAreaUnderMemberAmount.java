/*
 * Response whose wrapper holds int member counts for an area, with separate totals and valid
 * counts for students and teachers.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAreaUnderMemberAmount extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public int familyAmount;
        public int parentAmount;
        public int schoolAmount;
        public int studentAmount;
        public int teacherAmount;
        public int validStudentAmount;
        public int validTeacherAmount;

    }
}
