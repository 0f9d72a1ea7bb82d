/*
 * Holds grades and flattens them into one list of M_Class.
 */
package net.fenrezo.app.oa.model;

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

    @NonNull
    public List<M_Class> toMClassList(boolean isNeedAll) {
        List<M_Class> list = new ArrayList<>();
        if (CommonUtil.isEmpty(grades)) {
            return list;
        }

        for (M_Grade temp : grades) {
            list.addAll(temp.toMClassList(isNeedAll));
        }
        return list;
    }
}
