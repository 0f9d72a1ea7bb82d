/*
 * Holds one row of the weight list, which is either a title row or a normal row carrying one
 * weight item, told apart by itemType.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class QualitySumWeightEntity {
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_NORMAL = 0;

    public String title;

    /**
     * Defaults to a normal row, so only title rows need itemType set.
     */
    public int itemType = ITEM_TYPE_NORMAL;

    public RE_QualitySummaryWeight.WrapperBean.SectionDTOListBean.SubjectListBean.ItemListBean mItemListBean;
}
