/*
 * Creation response whose wrapper reuses the lesson-plan list row type.
 */
package net.fenrezo.xuelets.jiaoan.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CreateLessonPlan extends RE_Result {
    public RE_LessonPlanList.WrapperBean.RowsBean wrapper;
}
