/*
 * Holds a teacher's contacts: a list of student-parent strings, plus all students and colleagues
 * as UserContactDTO lists.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetTeacherContact extends RE_Result {

    /**
     * wrapper : {"student":[{"memberName":"","classId":"","userId":""}], "colleague":[{"memberName":"","userId":""}]}
     */

    public GetStudentContactWrapper wrapper;

    public static class GetStudentContactWrapper {
        /**
         * Plain strings, unlike the other two lists, and absent from the sample above.
         */
        public ArrayList<String> studentParent;   //学生家长
        public List<UserContactDTO> student;    // 全部学生
        public List<UserContactDTO> colleague;      //同事列表
    }

}
