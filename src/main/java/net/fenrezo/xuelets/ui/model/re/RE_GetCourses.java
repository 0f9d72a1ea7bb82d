/*
 * Result holder carrying one list of M_Subject entries; getSubjects returns the same list
 * reference that setSubjects stored, or null before any set.
 */
package net.fenrezo.xuelets.ui.model.re;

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
