/*
 * Renders a comprehensive evaluation report as a list in which each entity's itemType picks one of
 * four row layouts: overall rating (0), physical-health header (2), physical-health row (3) and
 * detail block (1). A detail row clears its LinearLayout root and builds child views in code,
 * chosen by itemListBean.itemType: option evaluation, course burden or file evaluation. Option and
 * file blocks both add, in this order, a title, the teacher comment, the student comment header,
 * one view per student entry, optional system data and a divider. Burden rows add only their own
 * view, and only the row with index 0 adds the shared title.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentTextLayout;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSingleOptionView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSystemDataView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumTitleLayout;

/**
 * 综合评价报表适配器
 */
public class QualitySummaryEvalDetailAdapter extends XLBaseAdapter<QualitySumEvalDetailEntity, XLBaseViewHolder> {
    /**
     * Context used to construct and inflate every child view that bindCommentData and its helpers
     * add at bind time.
     */
    private Context mContext;

    /**
     * Each call ties an entity itemType value to the layout that its rows inflate, so getItemType
     * must return one of 0, 1, 2 or 3.
     */
    public QualitySummaryEvalDetailAdapter(Context ctx) {
        mContext = ctx;
        //总评
        registerMultiItem(0, R.layout.hw_item_statistics_detail_overall_val);
        //国家学生体质健康标准头部
        registerMultiItem(2, R.layout.hw_item_physical_title_layout);
        //国家学生体质健康标准
        registerMultiItem(3, R.layout.hw_item_physical);
        //详细数据部分
        registerMultiItem(1, R.layout.hw_summary_detail_comment_root);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QualitySumEvalDetailEntity item) {
        // The switch has no default, so a type outside 0 to 3 binds nothing.
        switch (getItemType(item)) {
            case 0: { //评价总评部分
                OverallValueLayout overallValueLayout = (OverallValueLayout) holder.getView(R.id.ll_overallVal_layout);
                //要将数据封装成网络返回的统一格式，由OverallValueLayout来解析
                RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean overallValueBean =
                        new RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean();
                RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean.EvaStudentDTOBean evaStudentDTOBean =
                        new RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean.EvaStudentDTOBean();
                overallValueBean.itemName = item.mobileTitle;
                // tchCommentDTO must be non-null here. The label is the user name with "评语"
                // appended, so a name X is shown as "X评语".
                evaStudentDTOBean.copyData(item.tchCommentDTO.comment, item.tchCommentDTO.commentTime,
                        item.tchCommentDTO.userIcon, item.tchCommentDTO.value,
                        item.tchCommentDTO.valueName, item.tchCommentDTO.userName + "评语");
                overallValueBean.evaStudentDTO = evaStudentDTOBean;
                overallValueLayout.bindData(overallValueBean);
                break;
            }
            case 2: { //国家学生体质健康标准头部
                holder.setText(R.id.tv_titleLayout_title, "国家学生体质健康标准");
                break;
            }
            case 3: { //国家学生体质健康标准内容
                PhysicalDevelopmentDTO physicalItemDTOListBean = item.phySicalItemDTOListBean;
                holder.setText(R.id.tv_physical_typeTitle, physicalItemDTOListBean.title);
                holder.setText(R.id.tv_physical_type, physicalItemDTOListBean.subTitle);
                // Null or empty data hides the value line, so no bare "个人数据: " label is shown.
                if (TextUtils.isEmpty(physicalItemDTOListBean.data)) {
                    holder.setVisibility(R.id.tv_physical_typeValue, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_physical_typeValue, View.VISIBLE);
                    holder.setText(R.id.tv_physical_typeValue, "个人数据: " + physicalItemDTOListBean.data);
                }
                holder.setText(R.id.tv_physical_level, physicalItemDTOListBean.value);

                break;
            }
            case 1: {
                bindCommentData(holder, item);

                break;
            }
        }
    }

    private void bindCommentData(XLBaseViewHolder holder, QualitySumEvalDetailEntity item) {
        // Rows of type 1 carry nothing but this container, and all of their content is added in
        // code.
        LinearLayout root = (LinearLayout) holder.getView(R.id.ll_detailComment_root);
        // Recycled holders still hold the child views of the item they showed last. Without this
        // clear, each bind would stack new views on top of the old ones.
        root.removeAllViews();
        // A null item or itemListBean leaves the row empty after the clear.
        if (item == null || item.itemListBean == null) {
            return;
        }

        // 1: 选项评价, 2: 课业负担, 3: 文件评价
        switch (item.itemListBean.itemType) {
            // Any itemType other than 1, 2 or 3 also leaves root empty.
            case 1:
                bindOptionData(item, root);
                break;
            case 2:
                bindBurdenData(item, root);
                break;
            case 3:
                bindFileData(item, root);
                break;
        }
    }

    /**
     * A file evaluation lists each student entry as an inflated comment view. Each view shows that
     * entry's title, time, sub-content and attached mobile files.
     */
    private void bindFileData(QualitySumEvalDetailEntity item, LinearLayout root) {
        bindTitleData(item, root);
        bindTeacherCommentData(item, root);
        //主评语，学生部分
        QualitySumCommentTextLayout commentTextLayout = new QualitySumCommentTextLayout(mContext);
        commentTextLayout.bindData(item.itemListBean.stuTitle, item.itemListBean.stuSubTitle);
        root.addView(commentTextLayout);

        if (!CommonUtil.isEmpty(item.itemListBean.stuOptDTOList)) {
            for (int i = 0; i < item.itemListBean.stuOptDTOList.size(); i++) {
                // Inflating with a null parent drops the layout_* attributes of the XML root.
                // addView then gives the view the container's default layout params.
                QualitySumCommentView sumCommentView = (QualitySumCommentView) LayoutInflater.from(mContext).
                        inflate(R.layout.hw_quality_sum_eval_detail_comment, null, false);
                RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.StuOptDTOListBean stuOptDTOListBean =
                        item.itemListBean.stuOptDTOList.get(i);
                sumCommentView.bindData(stuOptDTOListBean.title, stuOptDTOListBean.time, stuOptDTOListBean.subContent,
                        stuOptDTOListBean.mobileFileList);
                root.addView(sumCommentView);
            }
        }

        // The system data (if any) and a divider close the block, which separates it from the next
        // detail row.
        bindSystemData(item, root);
        QualitySummaryHelper.addDivideView(mContext, root);
    }

    /**
     * Same as bindFileData, except that each student entry becomes a single-option view built from
     * the entry's optionDTOList.
     */
    private void bindOptionData(QualitySumEvalDetailEntity item, LinearLayout root) {
        bindTitleData(item, root);
        bindTeacherCommentData(item, root);
        //主评语，学生部分
        QualitySumCommentTextLayout commentTextLayout = new QualitySumCommentTextLayout(mContext);
        commentTextLayout.bindData(item.itemListBean.stuTitle, item.itemListBean.stuSubTitle);
        root.addView(commentTextLayout);

        if (!CommonUtil.isEmpty(item.itemListBean.stuOptDTOList)) {
            for (int i = 0; i < item.itemListBean.stuOptDTOList.size(); i++) {
                QualitySumSingleOptionView singleOptionView = new QualitySumSingleOptionView(mContext);
                singleOptionView.bindData(item.itemListBean.stuOptDTOList.get(i).title, item.itemListBean.stuOptDTOList.get(i).time,
                        item.itemListBean.stuOptDTOList.get(i).optionDTOList);
                root.addView(singleOptionView);
            }
        }
        bindSystemData(item, root);
        QualitySummaryHelper.addDivideView(mContext, root);
    }

    /**
     * Consecutive burden rows share one heading, because only the row with index 0 adds the title.
     * No divider is added here.
     */
    private void bindBurdenData(QualitySumEvalDetailEntity item, LinearLayout root) {
        if (item.index == 0) {
            bindTitleData(item, root);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.hw_item_burden, null, false);
        TextView burdenTitle = (TextView) view.findViewById(R.id.tv_burden_title);
        TextView burdenMark = (TextView) view.findViewById(R.id.tv_burden_mark);
        TextView burdenContent = (TextView) view.findViewById(R.id.tv_burden_content);
        burdenTitle.setText(item.itemListBean.title);
        // Only the first student entry's sub-content is used as the mark. With an empty list, the
        // freshly inflated mark keeps its layout text.
        if (!CommonUtil.isEmpty(item.itemListBean.stuOptDTOList)) {
            burdenMark.setText(item.itemListBean.stuOptDTOList.get(0).subContent);
        }
        // A null or empty subtitle hides the content line.
        if (TextUtils.isEmpty(item.itemListBean.subtitle)) {
            burdenContent.setVisibility(View.GONE);
        } else {
            burdenContent.setVisibility(View.VISIBLE);
            burdenContent.setText(item.itemListBean.subtitle);
        }
        root.addView(view);
    }

    private void bindSystemData(QualitySumEvalDetailEntity item, LinearLayout root) {
        // The system section is optional and is skipped when systemDTO is null.
        if (item.itemListBean.systemDTO != null) {
            QualitySumSystemDataView sumSystemDataView = new QualitySumSystemDataView(mContext);
            RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.SystemDTOBean systemDTOBean =
                    item.itemListBean.systemDTO;
            sumSystemDataView.bindData(systemDTOBean.systemTitle, systemDTOBean.systemDataDesc, systemDTOBean.systemDataList);
            root.addView(sumSystemDataView);
        }
    }

    private void bindTeacherCommentData(QualitySumEvalDetailEntity item, LinearLayout root) {
        // The teacher text is added only when both its title and its subtitle are non-empty. The
        // teacher option view below is independent of it and depends only on tchOptDTO.
        if (!TextUtils.isEmpty(item.itemListBean.tchTitle) && !TextUtils.isEmpty(item.itemListBean.tchSubTitle)) {
            //主评语，老师部分
            QualitySumCommentTextLayout teacherCommentTextLayout = new QualitySumCommentTextLayout(mContext);
            teacherCommentTextLayout.bindData(item.itemListBean.tchTitle, item.itemListBean.tchSubTitle);
            root.addView(teacherCommentTextLayout);
        }

        if (item.itemListBean.tchOptDTO != null) {
            QualitySumSingleOptionView teacherOptionView = new QualitySumSingleOptionView(mContext);
            RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.TchOptDTOBean tchOptDTO = item.itemListBean.tchOptDTO;
            teacherOptionView.bindData(tchOptDTO.title, tchOptDTO.time, tchOptDTO.optionDTOList);
            root.addView(teacherOptionView);
        }
    }

    /**
     * Time and title depend on the item kind. For burden (2), the entity-level burdenTitle and
     * burdenTime are used. For option (1), the time is always blank. For any other kind,
     * itemListBean.time is used. A time of 0 or less gives a blank time, for example file type 3
     * with time 0 gives "". A positive time gives "评价时间: " followed by the formatted date and
     * time.
     */
    private void bindTitleData(QualitySumEvalDetailEntity item, LinearLayout root) {
        QualitySumTitleLayout titleLayout = new QualitySumTitleLayout(mContext);
        String time = "";
        String title;
        if (item.itemListBean.itemType == 2) {
            time = item.burdenTime > 0 ? "评价时间: " + DateTimeUtil.toYYYYMMddHHmm(item.burdenTime) : time;
            title = item.burdenTitle;
        } else {
            time = item.itemListBean.itemType == 1 ? time : item.itemListBean.time > 0 ?
                    "评价时间: " + DateTimeUtil.toYYYYMMddHHmm(item.itemListBean.time) : time;
            title = item.itemListBean.title;
        }
        titleLayout.bindData(title, time);
        root.addView(titleLayout);
    }

    @Override
    protected int getItemType(QualitySumEvalDetailEntity item) {
        // This is the row-level type that picks the registered layout. It is separate from
        // itemListBean.itemType, which picks the detail builder.
        return item.itemType;
    }
}
