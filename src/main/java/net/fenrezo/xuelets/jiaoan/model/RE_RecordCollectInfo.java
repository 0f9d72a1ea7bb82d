/*
 * Response to recording a collection, returning one lesson-plan row.
 */
package net.fenrezo.xuelets.jiaoan.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RecordCollectInfo extends RE_Result {

    public RE_LessonPlanList.WrapperBean.RowsBean wrapper;

}
