/*
 * A result whose wrapper lists teachers, each with a user id, a name and a school id.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 学生获取班主任列表
 */

public class RE_StudentClassTeachers extends RE_Result {
    public List<ClassTeacherDTO> wrapper;

    public static class ClassTeacherDTO {
        public String userId;
        public String userName;
        public String schoolId;

    }

}
