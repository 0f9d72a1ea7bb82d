/*
 * Extends RE_Result with two independent lists, M_Class and M_Subject. Their lengths and order are
 * never checked against each other, and either may be null until its setter runs.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;

public class RE_FindTeacherClassAndSubject extends RE_Result {

    private List<M_Class> classes;
    private List<M_Subject> subjects;

    public List<M_Class> getClasses() {
        return classes;
    }

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
