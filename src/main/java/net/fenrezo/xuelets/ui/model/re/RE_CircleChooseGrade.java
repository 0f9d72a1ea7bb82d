/*
 * Response carrying a list of M_CircleChooseGrade entries via getter and setter; the list returned
 * is the stored one, not a copy.
 */
package net.fenrezo.xuelets.ui.model.re;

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
