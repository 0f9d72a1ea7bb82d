/*
 * Response that adds a list of subjects to the status fields inherited from RE_Result.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCourses extends RE_Result {


    private List<M_Subject> subjects;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    @SuppressWarnings("unused")
    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
