/*
 * Extends RE_Result with a list of M_CircleChooseGrade; the getter returns the stored list itself,
 * which is null until setGrades runs.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CircleChooseGrade;

public class RE_CircleChooseGrade extends RE_Result {

    private List<M_CircleChooseGrade> grades;

    public List<M_CircleChooseGrade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_CircleChooseGrade> grades) {
        this.grades = grades;
    }
}
