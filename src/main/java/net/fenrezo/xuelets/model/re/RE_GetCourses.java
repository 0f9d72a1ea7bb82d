/*
 * Extends RE_Result with a list of M_Subject, the type RE_FindTeacherClassAndSubject also holds
 * beside its classes; it is null until set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.model.M_Subject;

public class RE_GetCourses extends RE_Result {

    private List<M_Subject> subjects;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
