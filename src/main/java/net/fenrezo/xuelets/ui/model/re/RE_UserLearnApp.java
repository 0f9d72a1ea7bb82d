/*
 * Holds a list of M_UserLearnApp entries in students, which is null until setStudents assigns it.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_UserLearnApp;

public class RE_UserLearnApp extends RE_Result {

    private List<M_UserLearnApp> students;

    public List<M_UserLearnApp> getStudents() {
        return students;
    }

    public void setStudents(List<M_UserLearnApp> students) {
        this.students = students;
    }
}
