/*
 * Result model carrying a subject list behind a plain getter and setter; the setter stores the
 * given list reference as is and the getter returns that same reference.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCourses extends RE_Result {

    private List<M_Subject> subjects;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
