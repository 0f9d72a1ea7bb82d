/*
 * Holds a student's contacts as two UserContactDTO lists, children and teachers, under a wrapper
 * whose shape the sample above shows.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentContact extends RE_Result {

    /**
     * wrapper : {"family":[{"memberName":"","userId":""}], "teacher":[{"memberName":"","userId":""}]}
     */

    public GetStudentContactWrapper wrapper;

    public static class GetStudentContactWrapper {
        public List<UserContactDTO> family;         //孩子列表
        public List<UserContactDTO> teacher;        //老师列表
    }

}
