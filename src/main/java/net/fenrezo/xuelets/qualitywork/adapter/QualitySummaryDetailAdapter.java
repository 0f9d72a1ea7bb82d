/*
 * Builds one detail card per entity by filling a LinearLayout with views created at bind time.
 * convert clears the container, then branches on academicDevelopmentBean.type: type 1 adds choice
 * rows (comment, then level), type 2 adds comment views with their content and resources, and
 * other types leave the card empty. Both branches add views in the same order: a title row showing
 * the weight, which opens an explanation popup when tapped; the level views; an optional
 * system-data block; and a divider. Clearing comes first because recycled holders would otherwise
 * keep adding views from earlier items.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSystemDataView;

public class QualitySummaryDetailAdapter extends XLBaseAdapter<QualitySumDetailEntity, XLBaseViewHolder> {
    /**
     * Set by the constructor and used to inflate and build every child view and the popup.
     */
    Context mContext;

    public QualitySummaryDetailAdapter(Context context) {
        super(R.layout.hw_summary_detail_comment_root);
        mContext = context;
    }

    /**
     * Only called after bindCommentData has checked that academicDevelopmentBean is non-null. The
     * order of the addView calls is the order shown on screen.
     */
    private void bindChoiceData(QualitySumDetailEntity item, LinearLayout root) {
        //标题
        bindTitleData(item, root);
        //数据
        if (!CommonUtil.isEmpty(item.academicDevelopmentBean.levelsDTOS)) {
            for (int i = 0; i < item.academicDevelopmentBean.levelsDTOS.size(); i++) {
                RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean.LevelsDTOSBean levelsDTOSBean = item.academicDevelopmentBean.levelsDTOS.get(i);
                // A level is skipped only when both its comment and its level name are empty; if
                // one of them has text, the row is still added.
                if (TextUtils.isEmpty(levelsDTOSBean.comment) && TextUtils.isEmpty(levelsDTOSBean.levelName)) {
                    continue;
                }
                // Inflated with no parent, so the layout_ attributes on the item's root element
                // are ignored and addView uses default LinearLayout parameters.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.hw_item_quality_sum_detail_comment_choice, null, false);
                TextView tvTitle = itemView.findViewById(R.id.tv_qualityDetail_choiceTitle);
                TextView tvSubTitle = itemView.findViewById(R.id.tv_qualityDetail_choiceResult);
                tvTitle.setText(levelsDTOSBean.comment + ":");
                tvSubTitle.setText(levelsDTOSBean.levelName);
                root.addView(itemView);
            }
        }
        //系统数据
        bindSystemData(item,root);
        //分隔线
        QualitySummaryHelper.addDivideView(mContext, root);
    }

    private void bindCommentData(XLBaseViewHolder holder, QualitySumDetailEntity item) {
        LinearLayout root = holder.getView(R.id.ll_detailComment_root);
        // Cleared before the early returns, so a recycled holder never shows the previous item's
        // views even when this item shows nothing.
        root.removeAllViews();
        if (item == null) {
            return;
        }
        RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean bean = item.academicDevelopmentBean;
        if (bean == null) {
            return;
        }
        //无数据时不显示
        if (CommonUtil.isEmpty(bean.levelsDTOS) && TextUtils.isEmpty(item.academicDevelopmentBean.systemDataDes)) {
            return;
        }
        int type = item.academicDevelopmentBean.type;
        // Type 1 gives choice rows and type 2 gives comment views; any other value leaves the
        // cleared container empty.
        switch (type) {
            case 1:
                bindChoiceData(item,root);
                break;
            case 2:
                bindFileData(item,root);
                break;
            default:
                break;
        }

    }

    private void bindFileData(QualitySumDetailEntity item, LinearLayout root) {
        //标题
        bindTitleData(item, root);
        //数据
        if (!CommonUtil.isEmpty(item.academicDevelopmentBean.levelsDTOS)) {
            for (int i = 0; i < item.academicDevelopmentBean.levelsDTOS.size(); i++) {
                RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean.LevelsDTOSBean levelsDTOSBean = item.academicDevelopmentBean.levelsDTOS.get(i);
                // This branch filters on the comment alone, so a level that has a comment but no
                // content still gets a view.
                if (TextUtils.isEmpty(levelsDTOSBean.comment)) {
                    continue;
                }
                QualitySumCommentView view = new QualitySumCommentView(mContext);
                view.bindData(levelsDTOSBean.comment, -1L, levelsDTOSBean.content, levelsDTOSBean.mResource);
                root.addView(view);
            }
        }
        //系统数据
        bindSystemData(item,root);
        //分隔线
        QualitySummaryHelper.addDivideView(mContext, root);

    }

    private void bindSystemData(QualitySumDetailEntity item, LinearLayout root) {
        // The block is added only for a non-empty description and is labelled "系统数据" (system
        // data).
        if (!TextUtils.isEmpty(item.academicDevelopmentBean.systemDataDes)) {
            QualitySumSystemDataView systemDataView = new QualitySumSystemDataView(mContext);
            systemDataView.bindData("系统数据", item.academicDevelopmentBean.systemDataDes);
            root.addView(systemDataView);
        }
    }

    private void bindTitleData(final QualitySumDetailEntity item, LinearLayout root) {
        // Inflated against root with attachToRoot false, so the root's layout parameters apply,
        // and the addView at the end attaches the row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.hw_item_statistics_title_layout, root, false);
        TextView tvTitle = itemView.findViewById(R.id.tv_titleLayout_title);
        UIUtils.trySetRippleBg(tvTitle);
        TextView tvRight = itemView.findViewById(R.id.tv_titleLayout_right);
        tvTitle.setText(item.academicDevelopmentBean.itemName);
        // %% gives a literal percent sign, so a weight of 20 shows as "权重:20%", with the number in
        // big text.
        tvRight.setText(Html.fromHtml(String.format("权重:<big>%s%%</big>", item.academicDevelopmentBean.weight)));
        // The listener keeps the item; a tap opens the popup only when the item's content is
        // non-empty, and otherwise does nothing.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.academicDevelopmentBean.content)) {
                    showDetailDialog(v, item.academicDevelopmentBean.content);
                }
            }
        });
        root.addView(itemView);

    }


    /**
     * Anchored to the tapped title, titled "说明" (explanation), with one button "我知道了" (got it).
     */
    private void showDetailDialog(View anchorView, String content) {
        new XLAlertPopup.Builder(mContext, anchorView).setTitle("说明")
                .setContent(content).setPositiveText("我知道了")
                .build().show();
    }


    @Override
    protected void convert(XLBaseViewHolder helper, QualitySumDetailEntity item) {
        // All binding is passed to bindCommentData, which also handles a null item by leaving the
        // container empty.
        bindCommentData(helper, item);
    }

}
