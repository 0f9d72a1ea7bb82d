/*
 * Result carrying a list of M_UserLearnApp under the name students; it is null until setStudents
 * runs and is returned by reference.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_UserLearnApp;

public class RE_UserLearnApp extends RE_Result {
    private List<M_UserLearnApp> students;

    public List<M_UserLearnApp> getStudents() {
        return this.students;
    }

    public void setStudents(List<M_UserLearnApp> students) {
        this.students = students;
    }
}
