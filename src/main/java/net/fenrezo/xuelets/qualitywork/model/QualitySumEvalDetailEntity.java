/*
 * Holds one flat row of the evaluation detail list. It pairs a heading, a time, an index and type
 * codes with one entry taken from the nested evaluation detail response: an item, a teacher
 * comment or a health entry.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class QualitySumEvalDetailEntity {
    public int index;
    public String burdenTitle;
    public long burdenTime;
    public RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean itemListBean;//自评和他评类型需要
    public RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.TchCommentDTOBean tchCommentDTO;
    public PhysicalDevelopmentDTO phySicalItemDTOListBean;//健康发展需要
    public int projectType;
    public int itemType;
    public String mobileTitle;
    public String subtitle;
}
