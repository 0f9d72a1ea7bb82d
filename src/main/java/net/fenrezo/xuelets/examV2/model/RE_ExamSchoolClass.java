/*
 * Response listing schools, each with its classes, plus a describe text. The school and class
 * beans are Serializable but the wrapper is not. Each class entry also carries its own schoolId.
 */
package net.fenrezo.xuelets.examV2.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamSchoolClass extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String describe;
        public List<SchoolBean> schoolIdDTOS;
    }

    public static class SchoolBean implements Serializable {
        public String schoolId;
        public String schoolName;
        public List<ClassBean> eClassDTO;
    }

    public static class ClassBean implements Serializable {
        public String classId;
        public String className;
        public String schoolId;
    }
}
