/*
 * Extends RE_Result with a list of M_Grade, the same element type RE_GetMaterialsByCourse carries;
 * it is null until set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Grade;

public class RE_GetClasses extends RE_Result {

    private List <M_Grade> grades;//年级列表

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }
}
