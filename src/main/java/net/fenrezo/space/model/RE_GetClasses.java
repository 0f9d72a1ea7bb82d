/*
 * A result listing grades, with a helper that gathers the classes of all grades into one list.
 */
package net.fenrezo.space.model;

import androidx.annotation.NonNull;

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

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * Concatenates each grade's toMClassList output in grade order, passing isAll through, and
     * never returns null. Grades keeping 2 and 3 classes give a list of 5.
     */
    public @NonNull List<M_Class> toMClassList(boolean isAll) {
        List<M_Class> result = new ArrayList<>();
        if (CommonUtil.isEmpty(grades)) {
            return result;
        }

        for (M_Grade grade : grades) {
            result.addAll(grade.toMClassList(isAll));
        }
        return result;
    }
}
