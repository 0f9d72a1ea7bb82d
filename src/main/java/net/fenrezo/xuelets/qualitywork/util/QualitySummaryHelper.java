/*
 * Flattens a quality-summary detail response into one flat row list for a multi-type list display,
 * and adds divider views to layouts. Each row is a QualitySumEvalDetailEntity whose itemType comes
 * from the PROJECT_TYPE_* constants. The two builders append to a list supplied by the caller and
 * return that same list, so they can be chained to build one combined list. The lists are raw, so
 * any element type can be put in them.
 */
package net.fenrezo.xuelets.qualitywork.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;

public class QualitySummaryHelper {

    /**
     * View-type codes for a list or adapter. They are a separate numbering from the PROJECT_TYPE_*
     * values that the builders below store in itemType.
     */
    public static final int VIEW_OVERALL_VALUE_LAYOUT = 0;
    public static final int VIEW_COMMENT_LAYOUT = 1;
    public static final int VIEW_PHYSICAL_TITLE_LAYOUT = 2;
    public static final int VIEW_PHYSICAL_ITEM = 3;
    public static final int PROJECT_TYPE_SUBJECT = 1;
    public static final int PROJECT_TYPE_NONE_SUBJECT = 2;
    public static final int PROJECT_TYPE_PHYSICAL = 3;
    public static final int SUBJECT_ACADEMIC = 1;//学业成绩
    public static final int SUBJECT_BURDEN = 2;//学业负担
    public static final int SUBJECT_HOBBY = 3;//兴趣爱好
    public static final int INVALID = -1;

    /**
     * Adds one PROJECT_TYPE_SUBJECT row per item in subject.itemList, in order. Each row records
     * its position inside that subject as `index` and repeats the subject's title and
     * latestEditTime. subject.itemList must be non-null; if it is empty, nothing is appended.
     */
    public static List doSubjectData(RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean subject, List data) {
        List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean> itemList = subject.itemList;
        for (int i = 0; i < itemList.size(); i++) {
            QualitySumEvalDetailEntity entity = new QualitySumEvalDetailEntity();
            entity.itemType = PROJECT_TYPE_SUBJECT;
            entity.itemListBean = itemList.get(i);
            entity.index = i;
            entity.burdenTime = subject.latestEditTime;
            entity.burdenTitle = subject.title;
            data.add(entity);
        }
        return data;
    }

    /**
     * Each item with a non-empty phySicalItemDTOList adds a PROJECT_TYPE_NONE_SUBJECT header row,
     * then one PROJECT_TYPE_PHYSICAL child row per non-null DTO. For example, item A with [dto,
     * null] and item B with an empty list produce two rows: A's header and one child. Items with
     * no DTOs add nothing, not even a header.
     */
    public static List doPhysicalData(List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean> itemList, List data) {
        for (int i = 0; i < itemList.size(); i++) {
            if (!CommonUtil.isEmpty(itemList.get(i).phySicalItemDTOList)) {
                QualitySumEvalDetailEntity entity = new QualitySumEvalDetailEntity();
                entity.itemType = PROJECT_TYPE_NONE_SUBJECT;
                entity.itemListBean = itemList.get(i);
                data.add(entity);
                for (int j = 0; j < itemList.get(i).phySicalItemDTOList.size(); j++) {
                    PhysicalDevelopmentDTO phySicalItemDTOListBean = itemList.get(i).phySicalItemDTOList.get(j);
                    if (phySicalItemDTOListBean != null) {
                        QualitySumEvalDetailEntity child = new QualitySumEvalDetailEntity();
                        child.phySicalItemDTOListBean = phySicalItemDTOListBean;
                        child.itemType = PROJECT_TYPE_PHYSICAL;
                        data.add(child);
                    }
                }
            }
        }
        return data;
    }

    public static void addDivideView(Context context, LinearLayout parentLayout) {
        // The layout is inflated with a null root, so layout_* attributes on its root element are
        // ignored. The LinearLayout then gives the view default layout params when addView runs.
        View divideView = LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_divide_area_view, null, false);
        parentLayout.addView(divideView);
    }
}
