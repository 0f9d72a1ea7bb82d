/*
 * Holds one row of the summary detail list, carrying either a physical data entry or an academic
 * development entry, with viewType telling which one is filled.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class QualitySumDetailEntity {
    public PhysicalDevelopmentDTO physicalDevelopmentDTO;
    public RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean academicDevelopmentBean;
    public int viewType;//1 物理数据  2,学业发展
}
