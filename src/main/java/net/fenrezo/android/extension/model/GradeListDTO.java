/*
 * Server reply that lists a school's grades in wrapper, one GradeBean per grade.
 */
package net.fenrezo.android.extension.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The grades of a school (classManager/getGrades).
 */
public class GradeListDTO extends RE_Result {

    public List<GradeBean> wrapper;

    public static class GradeBean {
        public String id;
        public String level;
        public String levelName;
    }
}
