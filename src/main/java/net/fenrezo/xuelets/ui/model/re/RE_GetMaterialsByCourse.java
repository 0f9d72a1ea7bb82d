/*
 * Result holder for a list of M_Grade entries, returned by getGrades exactly as last set and null
 * before that.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Grade;

public class RE_GetMaterialsByCourse extends RE_Result {

    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }
}
