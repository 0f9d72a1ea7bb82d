/*
 * Response listing grades, each carrying its own classes, on top of the fields from RE_Result.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClasses extends RE_Result {
    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    @SuppressWarnings("unused")
    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * Flattens every grade's classes into one new list, grade by grade. The result is empty when
     * grades is null or empty.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(grades)) {
            for (M_Grade grade : grades) {
                list.addAll(grade.toMClassList());
            }
        }
        return list;
    }
}
