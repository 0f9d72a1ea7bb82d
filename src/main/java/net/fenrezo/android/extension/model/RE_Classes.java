/*
 * Server reply that lists a grade year's classes in wrapper. Each ClassBean holds ids, names, the
 * charge person, and teacher, student and application counts.
 */
package net.fenrezo.android.extension.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The classes of one grade year (classManager/getClassesOfGrade).
 */
public class RE_Classes extends RE_Result {

    public List<ClassBean> wrapper;

    public static class ClassBean {
        public String classId;
        public String name;
        public String aliasName;
        public String code;
        public String years;
        public String chargeId;
        public String chargeName;
        public int teacherNumber;
        public int studentNumber;
        public int applicationNumber;
    }
}
